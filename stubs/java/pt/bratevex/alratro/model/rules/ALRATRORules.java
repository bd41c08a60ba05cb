/*
 * Stand-in for the data model's general rules: the school years and the institutions.
 */
package pt.bratevex.alratro.model.rules;

import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.impl.ALRATRODirectoryImpl;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.rules.objects.rules.RuleResult;

public class ALRATRORules {

    private final ISIGESInstance alratro;

    private ALRATRORules(ISIGESInstance alratro) {
        this.alratro = alratro != null ? alratro : new ALRATRODirectoryImpl(null);
    }

    public static ALRATRORules getInstance(ISIGESInstance alratro) {
        return new ALRATRORules(alratro);
    }

    /** Every school year, sorted by code. */
    public Query<TableLectivo> findAnosLectivos(SortMode sortMode) {
        return alratro.getCSE().getTableLectivoDataSet().query().sortBy("codeLectivo", sortMode);
    }

    /** Every institution, by name. */
    public RuleResult<Query<TableInstituic>> getInstituicoes() {
        return new RuleResult<Query<TableInstituic>>(true,
                alratro.getALRATRO().getTableInstituicDataSet().query().sortBy("descInstituic"));
    }

    /** The institutions of the comma-separated codes (none when null), by name. */
    public RuleResult<Query<TableInstituic>> getInstituicoes(String codesInstituicao) {
        Query<TableInstituic> query = getInstituicoes().getResult();
        query.in("codeInstituic", codesInstituicao == null ? "-1" : codesInstituicao);
        return new RuleResult<Query<TableInstituic>>(true, query);
    }
}
