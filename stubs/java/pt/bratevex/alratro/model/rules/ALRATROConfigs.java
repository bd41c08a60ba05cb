/*
 * Stand-in for the data model's configuration records: the timetable module's configuration
 * (the single row of CONFIG_CSH).
 */
package pt.bratevex.alratro.model.rules;

import java.util.List;

import pt.bratevex.alratro.model.data.csh.ConfigCsh;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;

public final class ALRATROConfigs {

    private static ConfigCsh configCSH;

    private ALRATROConfigs() {
    }

    /** The configuration (null when there is none); with cached, the one read before if any. */
    public static synchronized ConfigCsh getConfigCSH(boolean cached) throws DataSetException {
        if (!cached || configCSH == null) {
            List<ConfigCsh> configs = new HibernateDataSet<ConfigCsh>(ConfigCsh.class).query().asList();
            configCSH = configs.isEmpty() ? null : configs.get(0);
        }
        return configCSH;
    }
}
