/*
 * Stand-in for the data model's course entity (table CURSOS).
 */
package pt.bratevex.alratro.model.data.cse;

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

@Entity
@Table(name = "CURSOS")
public class Cursos extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        codeCurso, nameCurso
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String NAMECURSO() {
            return attribute("nameCurso");
        }
    }

    @Id
    @Column(name = "CD_CURSO")
    private Long codeCurso;

    @Column(name = "NM_CURSO")
    private String nameCurso;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_INSTITUIC")
    private TableInstituic tableInstituic;

    public Long getCodeCurso() {
        return codeCurso;
    }

    public void setCodeCurso(Long codeCurso) {
        this.codeCurso = codeCurso;
    }

    public String getNameCurso() {
        return nameCurso;
    }

    public void setNameCurso(String nameCurso) {
        this.nameCurso = nameCurso;
    }

    public TableInstituic getTableInstituic() {
        return tableInstituic;
    }

    public void setTableInstituic(TableInstituic tableInstituic) {
        this.tableInstituic = tableInstituic;
    }
}
