/*
 * Stand-in for the data model's kinds of booking request: room only, equipment only, or room
 * and equipment.
 */
package pt.bratevex.alratro.model.rules.csh.reservasalas;

import java.util.LinkedHashMap;
import java.util.Map;

public enum TipoReserva {
    SALA('S'), EQUIPAMENTO('E'), SALA_E_EQUIPAMENTO('A');

    private final Character id;

    TipoReserva(Character id) {
        this.id = id;
    }

    public Character getId() {
        return id;
    }

    /** Each kind's label from the given messages (keys tipoReservaSala, ...), in declaration order. */
    public static Map<Character, String> getAllWithDescriptions(Map<String, String> messages) {
        Map<Character, String> result = new LinkedHashMap<Character, String>();
        result.put(SALA.getId(), messages.get("tipoReservaSala"));
        result.put(EQUIPAMENTO.getId(), messages.get("tipoReservaEquipamento"));
        result.put(SALA_E_EQUIPAMENTO.getId(), messages.get("tipoReservaSalaEEquipamento"));
        return result;
    }
}
