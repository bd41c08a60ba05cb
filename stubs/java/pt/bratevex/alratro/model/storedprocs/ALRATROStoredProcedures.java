/*
 * Stand-in for the data model's wrappers of database functions: the description of a school
 * year (TBLECTIVO.DS_LECTIVO; a year missing or without one is shown from its code, "202425" as
 * "2024/2025").
 */
package pt.bratevex.alratro.model.storedprocs;

import pt.bratevex.alratro.model.data.cse.TableLectivo;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;

public final class ALRATROStoredProcedures {

    private ALRATROStoredProcedures() {
    }

    public static String getAnoLectivoDescription(String codeLectivo) {
        if (codeLectivo == null) {
            return null;
        }
        TableLectivo lectivo;
        try {
            lectivo = new HibernateDataSet<TableLectivo>(TableLectivo.class).get(codeLectivo);
        } catch (DataSetException e) {
            throw new IllegalStateException(e);
        }
        if (lectivo != null && lectivo.getDescLectivo() != null && !lectivo.getDescLectivo().trim().isEmpty()) {
            return lectivo.getDescLectivo();
        }
        if (codeLectivo.matches("\\d{6}")) {
            return codeLectivo.substring(0, 4) + "/" + codeLectivo.substring(0, 2) + codeLectivo.substring(4);
        }
        if (codeLectivo.matches("\\d{8}")) {
            return codeLectivo.substring(0, 4) + "/" + codeLectivo.substring(4);
        }
        return codeLectivo;
    }
}
