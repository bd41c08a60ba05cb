/*
 * Stand-in for the data model's consent (RGPD) checks: a person's e-mail may be used only when the
 * person consented to contact (column CONSENTE_EMAIL = 'S' of table INDIVIDUO).
 */
package pt.bratevex.alratro.rgpd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import pt.bratevex.alratro.model.data.alratro.Individuo;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.hibernate.HibernateUtil;
import pt.bratevex.dif.rgpd.api.exceptions.RGPDException;
import pt.bratevex.utils.common.StringUtils;

public final class ConsentsALRATRO {

    private static final String CONSENT_SQL = "select CONSENTE_EMAIL from INDIVIDUO where ID_INDIVIDUO = ?";

    private ConsentsALRATRO() {
    }

    /** The person's institutional e-mail when the person consented to e-mail contact, else null. */
    @SuppressWarnings("deprecation")
    public static String getAllowedEmailForIndividuo(Individuo individuo) throws RGPDException, DataSetException {
        if (individuo == null || individuo.getIdIndividuo() == null || StringUtils.isBlank(individuo.getEmailInst())) {
            return null;
        }
        Connection connection = HibernateUtil.getSession().connection();
        try (PreparedStatement statement = connection.prepareStatement(CONSENT_SQL)) {
            statement.setObject(1, individuo.getIdIndividuo());
            try (ResultSet result = statement.executeQuery()) {
                if (result.next() && "S".equalsIgnoreCase(result.getString(1))) {
                    return individuo.getEmailInst();
                }
                return null;
            }
        } catch (SQLException e) {
            throw new DataSetException("Could not read the e-mail consent of individuo " + individuo.getIdIndividuo(), e);
        }
    }
}
