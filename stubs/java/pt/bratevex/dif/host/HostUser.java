/*
 * Host stand-in for sign-in: the user named on the command line, PROFILE[:CODE[:NUMBER]]
 * (aluno:COURSE:NUMBER, docente:CODE, funcionario:CODE, administrativo:CODE, quiosque), with
 * the fixed groups of its profile.
 */
package pt.bratevex.dif.host;

import java.util.HashSet;
import java.util.Set;

import pt.bratevex.alratro.users.AlunoUser;
import pt.bratevex.alratro.users.DocenteUser;
import pt.bratevex.alratro.users.preferences.NetpaPreferences;

public class HostUser {

    private final NetpaPreferences preferences;

    public HostUser(NetpaPreferences preferences) {
        this.preferences = preferences;
    }

    public static HostUser parse(String profile) {
        String[] parts = profile.split(":");
        String[] codes = new String[parts.length - 1];
        System.arraycopy(parts, 1, codes, 0, codes.length);
        return new HostUser(NetpaPreferences.forProfile(parts[0], codes));
    }

    /** Puts the user in the session, where the user preferences are read. */
    public void signIn(HostSession session) {
        session.addAttribute(NetpaPreferences.SESSION_ATTRIBUTE, preferences);
    }

    public Set<String> getGroups() {
        return new HashSet<String>(preferences.getGroups());
    }

    public AlunoUser getAlunoUser() {
        return AlunoUser.fromPreferences(preferences);
    }

    public DocenteUser getDocenteUser() {
        return DocenteUser.fromPreferences(preferences);
    }
}
