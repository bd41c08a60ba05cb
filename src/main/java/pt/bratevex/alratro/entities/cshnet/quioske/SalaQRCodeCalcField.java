/*
 * Computes the linkHorarioSala cell: a link to the HorarioSala stage whose only parameter is a key
 * built by HorarioSalaUtil from the row's codeSala.
 */
package pt.bratevex.alratro.entities.cshnet.quioske;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.alratro.entities.cshnet.presencas.HorarioSala;
import pt.bratevex.alratro.model.csh.HorarioSalaUtil;
import pt.bratevex.alratro.model.data.csh.TableSala;
import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.crypto.exeption.CryptoException;

public class SalaQRCodeCalcField extends AbstractCalcField {

	public SalaQRCodeCalcField() {

	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID)
			throws ConfigurationException {

		// Assumes the row is a TableSala, as SalaActionsCalcField does.
		TableSala sala = (TableSala) record;

		try {
			// The generated key is URL-encoded in UTF-8 so it can be carried in the query string
			// as the codeSalaEncrypted value.
			return TagLibUtils.getStageLinkWithParameters(
					HorarioSala.class.getSimpleName(), "codeSalaEncrypted="
							+ URLEncoder.encode(HorarioSalaUtil
									.generateRequestKey(sala.getCodeSala()), "UTF-8"));
		} catch (CryptoException e) {
			// On a crypto or encoding failure, the stack trace is printed and execution falls
			// through to return null, so the cell value is null.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

}
