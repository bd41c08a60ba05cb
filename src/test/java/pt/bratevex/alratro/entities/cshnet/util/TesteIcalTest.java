/*
 * Runs the sample calendar program and checks the file it leaves behind: three events, one
 * summary, an escaped multi-line location, and nothing left of the file's earlier text.
 */
package pt.bratevex.alratro.entities.cshnet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The sample program writes its three events to the calendar file.
 */
public class TesteIcalTest {

    @Test
    public void writesTheThreeEvents() throws Exception {
        // The test expects TesteIcal.main to write to this fixed path, so it prepares and then
        // reads that same file.
        File calendar = new File("/home/exampleuser/TestCalendar.ics");
        calendar.getParentFile().mkdirs();
        // Seeding the file with other text shows that main replaces the file rather than appending
        // to it.
        Files.write(calendar.toPath(), "old content".getBytes(StandardCharsets.UTF_8));

        TesteIcal.main(new String[0]);

        String text = new String(Files.readAllBytes(calendar.toPath()), StandardCharsets.UTF_8);
        // With a limit of -1, split keeps trailing empty parts, so the number of parts minus one
        // equals the number of BEGIN:VEVENT markers, even if the text ends with one.
        assertEquals(3, text.split("BEGIN:VEVENT", -1).length - 1);
        assertTrue(text.contains("SUMMARY:Evento Natal Empresa"));
        // In iCalendar values, line breaks are written as backslash-n, so the five location lines,
        // two of them empty, appear joined by literal \n sequences.
        assertTrue(text.contains("LOCATION:ESD1\\nEvento\\n\\n\\nMarta Modelo"));
        assertTrue(!text.contains("old content"));
    }
}
