/*
 * Stand-in for the data model's person entity (table INDIVIDUO).
 */
package pt.bratevex.alratro.model.data.alratro;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import pt.bratevex.dif.model.AbstractEntity;
import pt.bratevex.dif.model.AttributePath;

@Entity
@Table(name = "INDIVIDUO")
public class Individuo extends AbstractEntity {

    private static final long serialVersionUID = 1L;

    /** The plain attributes, by name. */
    public enum Fields {
        idIndividuo, nome, nameCompleto, emailInst
    }

    /** Attribute paths from this entity. */
    public static class FK extends AttributePath {

        public FK(String path) {
            super(path);
        }

        public String NOME() {
            return attribute("nome");
        }

        public String NAMECOMPLETO() {
            return attribute("nameCompleto");
        }
    }

    @Id
    @Column(name = "ID_INDIVIDUO")
    private Long idIndividuo;

    @Column(name = "NOME")
    private String nome;

    @Column(name = "NM_COMPLETO")
    private String nameCompleto;

    @Column(name = "EMAIL_INST")
    private String emailInst;

    public Long getIdIndividuo() {
        return idIndividuo;
    }

    public void setIdIndividuo(Long idIndividuo) {
        this.idIndividuo = idIndividuo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNameCompleto() {
        return nameCompleto;
    }

    public void setNameCompleto(String nameCompleto) {
        this.nameCompleto = nameCompleto;
    }

    public String getEmailInst() {
        return emailInst;
    }

    public void setEmailInst(String emailInst) {
        this.emailInst = emailInst;
    }
}
