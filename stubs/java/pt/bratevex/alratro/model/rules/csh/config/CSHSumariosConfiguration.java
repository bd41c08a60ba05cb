/*
 * Stand-in for the data model's lesson summary (attendance) settings: each getter reads one
 * setting of cshnet.properties through ConfigurationManager.
 */
package pt.bratevex.alratro.model.rules.csh.config;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public class CSHSumariosConfiguration {

    private static final CSHSumariosConfiguration INSTANCE = new CSHSumariosConfiguration();

    public static CSHSumariosConfiguration getInstance() {
        return INSTANCE;
    }

    public Long getMinutosAntesAulaIniciarContabilizarPresenca() throws ConfigurationException {
        return ConfigurationManager.getLong("minutosAntesAulaIniciarContabilizarPresenca");
    }

    public Long getMinutosAntesAulaFinalizarContabilizarPresenca() throws ConfigurationException {
        return ConfigurationManager.getLong("minutosAntesAulaFinalizarContabilizarPresenca");
    }
}
