/*
 * Stand-in for the data model's entity of a student's attendance in a room (table PRESENCA_ALUNO).
 */
package pt.bratevex.alratro.model.data.csh;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.alratro.model.data.cse.Alunos;
import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;

@Entity
@Table(name = "PRESENCA_ALUNO")
public class PresencaAluno extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        id, datePresenca
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public Alunos.FK alunos() {
            return new Alunos.FK(attribute("alunos"));
        }

        public TableSala.FK tableSala() {
            return new TableSala.FK(attribute("tableSala"));
        }
    }

    @Id
    @Column(name = "ID")
    private Long id;

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "DT_PRESENCA")
    private Date datePresenca;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumns({
            @JoinColumn(name = "CD_CURSO", referencedColumnName = "CD_CURSO"),
            @JoinColumn(name = "CD_ALUNO", referencedColumnName = "CD_ALUNO")})
    private Alunos alunos;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CD_SALA")
    private TableSala tableSala;

    public static FK FK() {
        return new FK(null);
    }

    public static IDataSet<PresencaAluno> getDataSetInstance() {
        return new HibernateDataSet<PresencaAluno>(PresencaAluno.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDatePresenca() {
        return datePresenca;
    }

    public void setDatePresenca(Date datePresenca) {
        this.datePresenca = datePresenca;
    }

    public Alunos getAlunos() {
        return alunos;
    }

    public void setAlunos(Alunos alunos) {
        this.alunos = alunos;
    }

    public TableSala getTableSala() {
        return tableSala;
    }

    public void setTableSala(TableSala tableSala) {
        this.tableSala = tableSala;
    }
}
