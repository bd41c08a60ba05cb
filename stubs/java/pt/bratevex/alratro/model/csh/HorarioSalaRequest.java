/*
 * Stand-in for the data model's decoded room display request: whether the key was valid, the
 * room it names and the optional moment at which the display stops its clock.
 */
package pt.bratevex.alratro.model.csh;

import java.util.Date;

public class HorarioSalaRequest {

    private final boolean valid;

    private final Long codeSala;

    private final Date dateToSee;

    public HorarioSalaRequest(boolean valid, Long codeSala, Date dateToSee) {
        this.valid = valid;
        this.codeSala = codeSala;
        this.dateToSee = dateToSee;
    }

    public boolean isValid() {
        return valid;
    }

    public Long getCodeSala() {
        return codeSala;
    }

    public boolean isStopTime() {
        return dateToSee != null;
    }

    public Date getDateToSee() {
        return dateToSee;
    }
}
