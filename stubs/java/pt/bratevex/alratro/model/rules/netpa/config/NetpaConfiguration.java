/*
 * Stand-in for the data model's portal settings: each getter reads one setting of
 * cshnet.properties through ConfigurationManager.
 */
package pt.bratevex.alratro.model.rules.netpa.config;

import pt.bratevex.utils.config.ConfigurationException;
import pt.bratevex.utils.config.ConfigurationManager;

public class NetpaConfiguration {

    private static final NetpaConfiguration INSTANCE = new NetpaConfiguration();

    public static NetpaConfiguration getInstance() {
        return INSTANCE;
    }

    public Boolean getMultiInstituicaoActiva() throws ConfigurationException {
        return ConfigurationManager.getBoolean("multiInstituicaoActiva");
    }

    /** Comma-separated institution codes whose students may use the portal; blank for all. */
    public String getAlunosDestasInstituicoesPodemAcederNetpa() throws ConfigurationException {
        return ConfigurationManager.getString("alunosDestasInstituicoesPodemAcederNetpa");
    }
}
