/*
 * Stand-in for the data model's room entity (table TBSALA).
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
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "TBSALA")
public class TableSala extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeSala, descSala, descAbreviatura, tipoSala, codeActiva, numberLotacao, dispRequisicao, obrigaAceitacaoTc
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public TableEdificio.FK tableEdificio() {
            return new TableEdificio.FK(attribute("tableEdificio"));
        }

        public TableInstituic.FK tableInstituic() {
            return new TableInstituic.FK(attribute("tableInstituic"));
        }

        public TableCategoriaSala.FK tableCategoriaSala() {
            return new TableCategoriaSala.FK(attribute("tableCategoriaSala"));
        }

        public TableEmolume.FK tableEmolume() {
            return new TableEmolume.FK(attribute("tableEmolume"));
        }

        public String CODESALA() {
            return attribute("codeSala");
        }

        public String DESCSALA() {
            return attribute("descSala");
        }

        public String DESCABREVIATURA() {
            return attribute("descAbreviatura");
        }
    }

    @Id
    @Column(name = "CD_SALA")
    private Long codeSala;

    @Column(name = "DS_SALA")
    private String descSala;

    @Column(name = "DS_ABREVIATURA")
    private String descAbreviatura;

    @Column(name = "TIPO_SALA")
    private String tipoSala;

    @Column(name = "CD_ACTIVA")
    private String codeActiva;

    @Column(name = "NR_LOTACAO")
    private Long numberLotacao;

    @Column(name = "DISP_REQUISICAO")
    private String dispRequisicao;

    @Column(name = "OBRIGA_ACEITACAO_TC")
    private String obrigaAceitacaoTc;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_EDIFICIO")
    private TableEdificio tableEdificio;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_INSTITUIC")
    private TableInstituic tableInstituic;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_CATEGORIA")
    private TableCategoriaSala tableCategoriaSala;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_EMOLUME")
    private TableEmolume tableEmolume;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<TableSala> getDataSetInstance() {
        return new HibernateDataSet<TableSala>(TableSala.class);
    }

    public static TableSala getInstance(Long codeSala) throws DataSetException {
        return getDataSetInstance().get(codeSala.toString());
    }

    public Long getCodeSala() {
        return codeSala;
    }

    public void setCodeSala(Long codeSala) {
        this.codeSala = codeSala;
    }

    public String getDescSala() {
        return descSala;
    }

    public void setDescSala(String descSala) {
        this.descSala = descSala;
    }

    public String getDescAbreviatura() {
        return descAbreviatura;
    }

    public void setDescAbreviatura(String descAbreviatura) {
        this.descAbreviatura = descAbreviatura;
    }

    public String getTipoSala() {
        return tipoSala;
    }

    public void setTipoSala(String tipoSala) {
        this.tipoSala = tipoSala;
    }

    public String getCodeActiva() {
        return codeActiva;
    }

    public void setCodeActiva(String codeActiva) {
        this.codeActiva = codeActiva;
    }

    public Long getNumberLotacao() {
        return numberLotacao;
    }

    public void setNumberLotacao(Long numberLotacao) {
        this.numberLotacao = numberLotacao;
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

    public TableEdificio getTableEdificio() {
        return tableEdificio;
    }

    public void setTableEdificio(TableEdificio tableEdificio) {
        this.tableEdificio = tableEdificio;
    }

    public TableInstituic getTableInstituic() {
        return tableInstituic;
    }

    public void setTableInstituic(TableInstituic tableInstituic) {
        this.tableInstituic = tableInstituic;
    }

    public TableCategoriaSala getTableCategoriaSala() {
        return tableCategoriaSala;
    }

    public void setTableCategoriaSala(TableCategoriaSala tableCategoriaSala) {
        this.tableCategoriaSala = tableCategoriaSala;
    }

    public TableEmolume getTableEmolume() {
        return tableEmolume;
    }

    public void setTableEmolume(TableEmolume tableEmolume) {
        this.tableEmolume = tableEmolume;
    }
}
