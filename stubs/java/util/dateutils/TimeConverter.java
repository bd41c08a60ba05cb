/*
 * Stand-in for the legacy date utilities' time converter: minutes of the day as "HH:mm".
 */
package util.dateutils;

public final class TimeConverter {

    private TimeConverter() {
    }

    /** 540 gives "09:00", 90 gives "01:30". */
    public static String minutesToHoursString(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }
}
