/*
 * Stand-in for the data model's identification of a teacher in a grid row: person id, teacher
 * code and name.
 */
package pt.bratevex.alratro.entities.calcfields;

public class DocenteIdentifier {

    private final Long idIndividuo;

    private Long codeDocente;

    private String nome;

    public DocenteIdentifier(Long idIndividuo) {
        this.idIndividuo = idIndividuo;
    }

    public Long getCodeDocente() {
        return codeDocente;
    }

    public void setCodeDocente(Long codeDocente) {
        this.codeDocente = codeDocente;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }
}
