/*
 * Drives the room schedule display for room 101 through its encrypted room key. The key is read
 * from the kiosk room list's link. Test mode, enabled by the qrCodeModoTestesAtivo setting, lets
 * each request pin the clock to an hour and minute. The tests check the current lesson and the
 * next two, the tolerance after a lesson ends, the end of the day, and allocations shown only
 * under their own setting. The QR code round trip and the error for an unknown key are checked
 * too. An after-hook switches both settings off, so each test starts from that state.
 */
package pt.bratevex.alratro.entities.cshnet.presencas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import pt.bratevex.alratro.entities.cshnet.HostTestSupport;
import pt.bratevex.utils.config.ConfigurationManager;

/**
 * The room display reached from the kiosk link (lessons of today in room 101: 9:00 and
 * 10:30 for 90 minutes, 13:00 and 15:00 for 60).
 */
public class HorarioSalaTest extends HostTestSupport {

    /**
     * Reads the schedule link of the first INF1 row from the kiosk room list.
     */
    private static String key() {
        String link = request("quiosque", "ListaSalas:salas filtertext=INF1").getJSONObject("response").getJSONArray("rows")
                .getJSONObject(0).getString("linkHorarioSala");
        // The '=' is searched from the parameter name, so the earlier "stage=" of the link is
        // skipped. For "page?stage=HorarioSala&codeSalaEncrypted=K" this returns "K".
        return link.substring(link.indexOf('=', link.indexOf("codeSalaEncrypted")) + 1);
    }

    /**
     * Splits an "H:MM" time into hour and minute, so "10:20" sends testModeHour=10 and
     * testModeMinutes=20. A fresh key is fetched on every call. The hour is only honoured while
     * the test-mode setting is on.
     */
    private static JSONObject at(String time) {
        String[] parts = time.split(":");
        return request("quiosque", "HorarioSala codeSalaEncrypted=" + key() + " testMode=true testModeHour=" + parts[0]
                + " testModeMinutes=" + parts[1]).getJSONObject("results");
    }

    /**
     * Runs after every test and turns both settings off again, because ConfigurationManager values
     * outlive the test that set them.
     */
    @After
    public void restoreSettings() throws Exception {
        ConfigurationManager.setValue("qrCodeModoTestesAtivo", "false");
        ConfigurationManager.setValue("mostraAlocacoesNosHorarios", "false");
    }

    @Test
    public void showsCurrentLessonByTeacherAndTheNextTwo() throws Exception {
        ConfigurationManager.setValue("qrCodeModoTestesAtivo", "true");
        // 10:20 falls inside the 9:00 lesson of 90 minutes, which runs to 10:30, so that lesson is
        // the single current one.
        JSONObject results = at("10:20");

        assertEquals("INF1", results.getString("salaDesc"));
        assertEquals("10:20", results.getString("nowTimeStr"));
        assertEquals("true", results.getString("ocupada"));
        assertEquals(1, results.getInt("totalCurrent"));
        assertTrue(results.getString("aulaAtual").contains("MATEMATICA<ul class=\"docentes\"><li>Ana Silva (T1, T2)</li>"));
        String next = results.getString("proximaAula");
        // Counts timeSlot markers. Splitting with limit -1 keeps trailing empty pieces, so the
        // count is the number of pieces minus one; two slots means 10:30 and 13:00.
        assertEquals(2, next.split("class=\"timeSlot\"", -1).length - 1);
        assertTrue(next.contains("10:30") && next.contains("FISICA") && next.contains("13:00"));
        assertFalse("the 15:00 lesson is a third slot", next.contains("Ana Silva"));
    }

    @Test
    public void justFinishedLessonStaysWithinTheToleranceThenTheDayEnds() throws Exception {
        ConfigurationManager.setValue("qrCodeModoTestesAtivo", "true");
        // The 10:30 lesson of 90 minutes ended at 12:00. At 12:05 it is still shown, and at 12:15
        // nothing is, so the tolerance lies between 5 and 15 minutes.
        assertTrue(at("12:05").getString("aulaAtual").contains("FISICA"));
        assertEquals("Nenhuma aula a decorrer", at("12:15").getString("aulaAtual"));
        // The last lesson, 15:00 for 60 minutes, ends at 16:00, so at 17:00 nothing is left for
        // the day.
        assertEquals("Não há mais aulas para o dia de hoje", at("17:00").getString("proximaAula"));

        ConfigurationManager.setValue("qrCodeModoTestesAtivo", "false");
        // With test mode off the testMode parameters are ignored and the display shows the real
        // time instead of 3:33.
        assertNotEquals("test times act only with the setting", "3:33", at("3:33").getString("nowTimeStr"));
    }

    @Test
    public void allocationsJoinTheDisplayWithTheSetting() throws Exception {
        ConfigurationManager.setValue("qrCodeModoTestesAtivo", "true");
        // At 17:30 the next item is the allocation at 18:00. It only appears in the upcoming list
        // once mostraAlocacoesNosHorarios is true.
        assertFalse(at("17:30").getString("proximaAula").contains("REUNIAO"));
        ConfigurationManager.setValue("mostraAlocacoesNosHorarios", "true");
        assertTrue(at("17:30").getString("proximaAula").contains("18:00</p><p class=\"duration\">1h</p></div><span>REUNIAO DE DEPARTAMENTO"));
    }

    @Test
    public void qrCodeHoldsTheKeyAndABadKeyFails() throws Exception {
        String key = key();
        // The qrCode event answers the path of a PNG file under "document". ZXing reads it back
        // through a hybrid binarizer.
        File png = new File(request("quiosque", "HorarioSala:qrCode codeSalaEncrypted=" + key).getString("document"));
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(png))));
        String scanned = new MultiFormatReader().decode(bitmap).getText();
        // The decoded text works as the room key again, proving the QR code holds exactly the key.
        assertEquals("INF1", request("quiosque", "HorarioSala codeSalaEncrypted=" + scanned).getJSONObject("results")
                .getString("salaDesc"));

        // An undecodable key surfaces as a BusinessException naming the raw key in brackets.
        assertEquals("BusinessException: A sala \"«empty»\" [xyz] não é válida!",
                request("quiosque", "HorarioSala codeSalaEncrypted=xyz").getString("error"));
    }
}
