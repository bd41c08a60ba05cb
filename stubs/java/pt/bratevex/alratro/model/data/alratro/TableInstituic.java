/*
 * Stand-in for the data model's institution entity (table TBINSTITUIC).
 */
package pt.bratevex.alratro.model.data.alratro;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import pt.bratevex.alratro.model.data.csh.ConfigInstituicao;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "TBINSTITUIC")
public class TableInstituic extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeInstituic, descInstituic, descInstAbr, codePublico, permiteReservaSalas
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public ConfigInstituicao.FK configInstituicaos() {
            return new ConfigInstituicao.FK(attribute("configInstituicaos"));
        }

        public String CODEINSTITUIC() {
            return attribute("codeInstituic");
        }

        public String DESCINSTABR() {
            return attribute("descInstAbr");
        }

        public String DESCINSTITUIC() {
            return attribute("descInstituic");
        }
    }

    @Id
    @Column(name = "CD_INSTITUIC")
    private Long codeInstituic;

    @Column(name = "DS_INSTITUIC")
    private String descInstituic;

    @Column(name = "DS_INST_ABR")
    private String descInstAbr;

    @Column(name = "CD_PUBLICO")
    private String codePublico;

    @Column(name = "PERMITE_RESERVA_SALAS")
    private String permiteReservaSalas;

    @OneToMany(mappedBy = "tableInstituic")
    private Set<ConfigInstituicao> configInstituicaos = new HashSet<ConfigInstituicao>(0);

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<TableInstituic> getDataSetInstance() {
        return new HibernateDataSet<TableInstituic>(TableInstituic.class);
    }

    public Long getCodeInstituic() {
        return codeInstituic;
    }

    public void setCodeInstituic(Long codeInstituic) {
        this.codeInstituic = codeInstituic;
    }

    public String getDescInstituic() {
        return descInstituic;
    }

    public void setDescInstituic(String descInstituic) {
        this.descInstituic = descInstituic;
    }

    public String getDescInstAbr() {
        return descInstAbr;
    }

    public void setDescInstAbr(String descInstAbr) {
        this.descInstAbr = descInstAbr;
    }

    public String getCodePublico() {
        return codePublico;
    }

    public void setCodePublico(String codePublico) {
        this.codePublico = codePublico;
    }

    public String getPermiteReservaSalas() {
        return permiteReservaSalas;
    }

    public void setPermiteReservaSalas(String permiteReservaSalas) {
        this.permiteReservaSalas = permiteReservaSalas;
    }

    public Set<ConfigInstituicao> getConfigInstituicaos() {
        return configInstituicaos;
    }

    public void setConfigInstituicaos(Set<ConfigInstituicao> configInstituicaos) {
        this.configInstituicaos = configInstituicaos;
    }
}
