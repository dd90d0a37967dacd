/*
 * Drives the app's SMS receiver end to end under Robolectric. receive packs a sender and a body
 * into a real PDU, broadcasts SMS_RECEIVED and runs the main looper. Each test then checks what
 * the message caused: the RSMS rows, the station, the update_time pref, the tone, the toast and
 * the action_rsms broadcast. setUp gives seeded station 2 the number whose last ten digits the
 * senders match.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import models.RSMS;
import models.STA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * A station's SMS arrives through the manifest's SMS_RECEIVED receiver, as a real SMS-DELIVER PDU.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingSMSTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        STA sta = CUtil.getSTAFromIndex(2);
        sta.num = "09121234567";
        sta.save();
    }

    @Test
    public void templateReplyIsRecordedLightsTheStationPlaysItsToneAndRefreshesTheGrid() {
        Uri siren = Uri.parse("content://media/internal/audio/media/7");
        CUtil.savePref(app, CConst.siren, siren.toString());
        // Registering the siren URI with the shadow media player lets prepare() succeed, and the
        // create listener collects every player the code makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, siren), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // The international prefix, the lower case and the doubled space still lead to station 2
        // and its template.
        receive("+989121234567", "alarm  zone 1");

        RSMS rsms = CUtil.getRSMSFromStationId(2).get(0);
        assertEquals("Alarm", rsms.value);
        assertEquals("red", rsms.light);
        // The recorded sender is cut to its last ten characters.
        assertEquals("9121234567", rsms.sender);
        STA sta = CUtil.getSTAFromIndex(2);
        assertEquals("red", sta.light);
        // The pref and the station row carry the same timestamp.
        assertEquals(sta.time, CUtil.getPrefStr(app, CConst.update_time));
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(app, siren), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        Intent broadcast = lastBroadcast(CConst.action_rsms);
        assertEquals(2, broadcast.getIntExtra("staId", -1));
        assertEquals("red", broadcast.getStringExtra("light"));
        GridView grid = (GridView) main.findViewById(R.id.grid);
        // Grid position 1 holds staId 2, because the stations are listed by staId.
        assertEquals("red", ((STA) grid.getAdapter().getItem(1)).light);
    }

    @Test
    public void noChangeTemplateKeepsTheLightAndAnUnknownBodyIsKeptAsItCame() {
        // A template that leaves the light as it was still stamps the station's time.
        receive("09121234567", "Zone 4 Closed");
        assertEquals("black", CUtil.getSTAFromIndex(2).light);
        assertNotEquals(null, CUtil.getSTAFromIndex(2).time);

        receive("09121234567", "هشدار ناشناخته");
        List<RSMS> rows = CUtil.getRSMSFromStationId(2);
        assertEquals(2, rows.size());
        assertEquals("هشدار ناشناخته", rows.get(1).farsi);
        assertEquals("هشدار ناشناخته", rows.get(1).eng);
        assertEquals("black", CUtil.getSTAFromIndex(2).light);
        // Even a body that matches no template announces a refresh for its station.
        assertEquals(2, lastBroadcast(CConst.action_rsms).getIntExtra("staId", -1));
    }

    @Test
    public void aNumberNoStationHasSavesNothing() {
        receive("+989350000000", "System Armed");
        // A sender that no station has ends with a toast. Nothing is stored, and update_time stays
        // unset, which getPrefStr reads as the empty string.
        assertEquals("No station number match!", ShadowToast.getTextOfLatestToast());
        for (int staId = 1; staId <= 8; staId++) {
            assertTrue(CUtil.getRSMSFromStationId(staId).isEmpty());
        }
        assertEquals("", CUtil.getPrefStr(app, CConst.update_time));
    }

    private void receive(String sender, String body) {
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{deliverPdu(sender, body)});
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent lastBroadcast(String action) {
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The last matching intent wins; the result is null when none was sent.
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    /**
     * A GSM SMS-DELIVER PDU with a UCS2 body, as the radio hands it over.
     */
    private static byte[] deliverPdu(String sender, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        boolean international = sender.startsWith("+");
        String digits = international ? sender.substring(1) : sender;
        // The address length counts digits, not octets; the leading + is carried by the type octet
        // instead.
        pdu.write(digits.length());
        pdu.write(international ? 0x91 : 0x81);
        writeSemiOctets(pdu, digits);
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS2
        writeSemiOctets(pdu, "26121210000000"); // service centre time stamp
        // UCS2 text is UTF-16 big-endian, and its user data length is the byte count, written in a
        // single octet.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        return pdu.toByteArray();
    }

    private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
        // An odd digit count is padded with F, and each pair is written low digit first, so
        // "09121234567" becomes 90 21 21 43 65 F7.
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            // The swapped pair is parsed as hex, which accepts the F padding that a decimal parse
            // would reject.
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
    }
}
