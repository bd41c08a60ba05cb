/*
 * Stand-in for the data model's student records rules: the current school year (the year
 * whose TBLECTIVO.CD_ACTUAL is 'S').
 */
package pt.bratevex.alratro.model.rules;

import pt.bratevex.alratro.model.ISIGESInstance;
import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.alratro.model.impl.ALRATRODirectoryImpl;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.rules.objects.rules.RuleResult;

public class CSERules {

    private final ISIGESInstance alratro;

    private CSERules(ISIGESInstance alratro) {
        this.alratro = alratro != null ? alratro : new ALRATRODirectoryImpl(null);
    }

    public static CSERules getInstance(ISIGESInstance alratro) {
        return new CSERules(alratro);
    }

    /** The current school year (the newest if several are marked); fails when none is. */
    public RuleResult<TableLectivo> getAnoLectivoActual() throws DataSetException {
        TableLectivo lectivo = alratro.getCSE().getTableLectivoDataSet().query().equals("codeActual", "S")
                .sortBy("codeLectivo", SortMode.DESCENDING).singleValue();
        if (lectivo == null) {
            return new RuleResult<TableLectivo>(false, null, new DataSetException("Não há um ano letivo atual."));
        }
        return new RuleResult<TableLectivo>(true, lectivo);
    }
}
