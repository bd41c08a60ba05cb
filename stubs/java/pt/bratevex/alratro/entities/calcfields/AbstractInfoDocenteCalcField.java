/*
 * Stand-in for the data model's teacher info column: the subclass says who the row's teacher is
 * and the column shows "name (code)".
 */
package pt.bratevex.alratro.entities.calcfields;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.config.ConfigurationException;

public abstract class AbstractInfoDocenteCalcField extends AbstractCalcField {

    protected final IDIFSession session;

    public AbstractInfoDocenteCalcField(IDIFSession session) {
        this.session = session;
    }

    public abstract DocenteIdentifier getDocenteData(Object record);

    @Override
    public String getValue(Object record, String calcFieldID) throws ConfigurationException {
        DocenteIdentifier docente = getDocenteData(record);
        if (docente == null) {
            return null;
        }
        if (docente.getNome() == null) {
            return docente.getCodeDocente() == null ? null : docente.getCodeDocente().toString();
        }
        return docente.getNome() + (docente.getCodeDocente() == null ? "" : " (" + docente.getCodeDocente() + ")");
    }
}
