/*
 * Equipment request types, each carrying a one-letter id, with helpers that list the ids or pair
 * them with localized descriptions.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.bo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum TipoRequisicaoEquipamento {
	FORA_SALA("F"), PARTILHA_SALA("P"), SALA_RESTRITA("R");
	
	private String id;
	
	TipoRequisicaoEquipamento(String id) {
		this.id = id;
	}
	
	public static List<String> getAll() {
		List<String> result = new ArrayList<String>();
		result.add(TipoRequisicaoEquipamento.FORA_SALA.getId());
		result.add(TipoRequisicaoEquipamento.PARTILHA_SALA.getId());
		result.add(TipoRequisicaoEquipamento.SALA_RESTRITA.getId());
		return result;
	}
	
	/**
	 * The LinkedHashMap keeps the order F, P, R; a message key missing from stageMessages gives a
	 * null description.
	 */
	public static Map<String, String> getAllWithDescriptions(Map<String, String> stageMessages) {
		Map<String, String> result = new LinkedHashMap<String, String>();
		result.put(TipoRequisicaoEquipamento.FORA_SALA.getId(), stageMessages.get("requisicaoForaSala"));
		result.put(TipoRequisicaoEquipamento.PARTILHA_SALA.getId(), stageMessages.get("requisicaoPartilhaSala"));
		result.put(TipoRequisicaoEquipamento.SALA_RESTRITA.getId(), stageMessages.get("requisicaoSalaRestrita"));
		return result;
	}

	public String getId() {
		return id;
	}
	
}
