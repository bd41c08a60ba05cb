/*
 * Stand-in for the data model's kinds of regency of a teacher; each id is also the message key
 * of its label (the teaching kind "M", own lessons, is not a regency).
 */
package pt.bratevex.alratro.model.rules.csd;

public enum TipoRegencia {
    UNIDADE_CURRICULAR("D"), CURSO("C"), DEPARTAMENTO("E"), AREA_CIENTIFICA("A");

    private final String id;

    TipoRegencia(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
