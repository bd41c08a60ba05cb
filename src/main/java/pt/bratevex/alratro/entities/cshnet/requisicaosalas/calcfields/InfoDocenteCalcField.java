/*
 * Extracts the teacher identity for the shared teacher-info calculated field from a grid record,
 * which is either a room reservation or a generic attribute bean, and returns the ordering field
 * given at construction.
 */
package pt.bratevex.alratro.entities.cshnet.requisicaosalas.calcfields;

import pt.bratevex.dif.controller.interfaces.IDIFSession;
import pt.bratevex.dif.model.sql.GenericBeanAttributes;
import pt.bratevex.alratro.entities.calcfields.AbstractInfoDocenteCalcField;
import pt.bratevex.alratro.entities.calcfields.DocenteIdentifier;
import pt.bratevex.alratro.model.data.web_csh.ReservaSalas;
import pt.bratevex.utils.common.StringUtils;

public class InfoDocenteCalcField extends AbstractInfoDocenteCalcField {

    private String orderByField;

    public InfoDocenteCalcField(IDIFSession session, String orderByField) {

        super(session);
        this.orderByField = orderByField;
    }

    /**
     * A reservation yields the individual id, employee code and name of its
     * funcionariosByCdFuncRegt employee, so that association and its individual must be set or the
     * reads fail.
     */
    @Override
    public DocenteIdentifier getDocenteData(Object record) {

        if (record instanceof ReservaSalas) {
            ReservaSalas reserva = (ReservaSalas) record;
            DocenteIdentifier identifier = new DocenteIdentifier(reserva.getFuncionariosByCdFuncRegt()
                .getIndividuo().getIdIndividuo());
            identifier.setCodeDocente(reserva.getFuncionariosByCdFuncRegt().getCodeFuncionario());
            identifier.setNome(reserva.getFuncionariosByCdFuncRegt().getIndividuo().getNome());
            return identifier;

        } else {
            // Any other record is cast to GenericBeanAttributes, so another type raises
            // ClassCastException.
            GenericBeanAttributes genericBean = (GenericBeanAttributes) record;

            DocenteIdentifier identifier = new DocenteIdentifier(new Long(
                genericBean.getAttributeAsString("idIndividuo")));

            // codeFuncionario and nome fall back to codeDocente and nomeDocente when blank;
            // idIndividuo and the code must parse as numbers, or new Long throws
            // NumberFormatException.
            String codeFuncionario = genericBean.getAttributeAsString("codeFuncionario");
            String nome = genericBean.getAttributeAsString("nome");
            if (StringUtils.isBlank(codeFuncionario)) {
                codeFuncionario = genericBean.getAttributeAsString("codeDocente");
            }
            if (StringUtils.isBlank(nome)) {
                nome = genericBean.getAttributeAsString("nomeDocente");
            }

            identifier.setCodeDocente(new Long(codeFuncionario));

            identifier.setNome(nome);

            return identifier;
        }
    }

    @Override
    public String getOrderByField() {

        return orderByField;
    }
}
