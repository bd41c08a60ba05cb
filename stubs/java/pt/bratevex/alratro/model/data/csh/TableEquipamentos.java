/*
 * Stand-in for the data model's equipment entity (table TBEQUIPAMENTOS).
 */
package pt.bratevex.alratro.model.data.csh;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.alratro.TableInstituic;
import pt.bratevex.alratro.model.data.csp.Funcionarios;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "TBEQUIPAMENTOS")
public class TableEquipamentos extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeEquipamento, descEquipamento, tiposRequisicao, dispRequisicao, obrigaAceitacaoTc
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TableSitequipamento.FK tableSitequipamento() {
            return new TableSitequipamento.FK(attribute("tableSitequipamento"));
        }

        public TableTipoequipamento.FK tableTipoequipamento() {
            return new TableTipoequipamento.FK(attribute("tableTipoequipamento"));
        }

        public Funcionarios.FK funcionarios() {
            return new Funcionarios.FK(attribute("funcionarios"));
        }

        public TableInstituic.FK tableInstituic() {
            return new TableInstituic.FK(attribute("tableInstituic"));
        }

        public TableSala.FK tableSala() {
            return new TableSala.FK(attribute("tableSala"));
        }

        public String CODEEQUIPAMENTO() {
            return attribute("codeEquipamento");
        }
    }

    @Id
    @Column(name = "CD_EQUIPAMENTO")
    private Long codeEquipamento;

    @Column(name = "DS_EQUIPAMENTO")
    private String descEquipamento;

    @Column(name = "TIPOS_REQUISICAO")
    private String tiposRequisicao;

    @Column(name = "DISP_REQUISICAO")
    private String dispRequisicao;

    @Column(name = "OBRIGA_ACEITACAO_TC")
    private String obrigaAceitacaoTc;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_SIT_EQUIP")
    private TableSitequipamento tableSitequipamento;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_TIPO_EQUIP")
    private TableTipoequipamento tableTipoequipamento;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_FUNCIONARIO")
    private Funcionarios funcionarios;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_INSTITUIC")
    private TableInstituic tableInstituic;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_SALA")
    private TableSala tableSala;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<TableEquipamentos> getDataSetInstance() {
        return new HibernateDataSet<TableEquipamentos>(TableEquipamentos.class);
    }

    public static TableEquipamentos getInstance(Long codeEquipamento) throws DataSetException {
        return getDataSetInstance().get(codeEquipamento.toString());
    }

    public Long getCodeEquipamento() {
        return codeEquipamento;
    }

    public void setCodeEquipamento(Long codeEquipamento) {
        this.codeEquipamento = codeEquipamento;
    }

    public String getDescEquipamento() {
        return descEquipamento;
    }

    public void setDescEquipamento(String descEquipamento) {
        this.descEquipamento = descEquipamento;
    }

    public String getTiposRequisicao() {
        return tiposRequisicao;
    }

    public void setTiposRequisicao(String tiposRequisicao) {
        this.tiposRequisicao = tiposRequisicao;
    }

    public String getDispRequisicao() {
        return dispRequisicao;
    }

    public void setDispRequisicao(String dispRequisicao) {
        this.dispRequisicao = dispRequisicao;
    }

    public String getObrigaAceitacaoTc() {
        return obrigaAceitacaoTc;
    }

    public void setObrigaAceitacaoTc(String obrigaAceitacaoTc) {
        this.obrigaAceitacaoTc = obrigaAceitacaoTc;
    }

    public TableSitequipamento getTableSitequipamento() {
        return tableSitequipamento;
    }

    public void setTableSitequipamento(TableSitequipamento tableSitequipamento) {
        this.tableSitequipamento = tableSitequipamento;
    }

    public TableTipoequipamento getTableTipoequipamento() {
        return tableTipoequipamento;
    }

    public void setTableTipoequipamento(TableTipoequipamento tableTipoequipamento) {
        this.tableTipoequipamento = tableTipoequipamento;
    }

    public Funcionarios getFuncionarios() {
        return funcionarios;
    }

    public void setFuncionarios(Funcionarios funcionarios) {
        this.funcionarios = funcionarios;
    }

    public TableInstituic getTableInstituic() {
        return tableInstituic;
    }

    public void setTableInstituic(TableInstituic tableInstituic) {
        this.tableInstituic = tableInstituic;
    }

    public TableSala getTableSala() {
        return tableSala;
    }

    public void setTableSala(TableSala tableSala) {
        this.tableSala = tableSala;
    }
}
