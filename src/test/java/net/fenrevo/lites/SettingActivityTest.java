/*
 * Drives SettingActivity under Robolectric and checks the effects in preferences, the station and
 * message tables, sent broadcasts and other screens. The ringtone, directory and file pickers are
 * other activities. Each test clicks the button, takes the started intent with
 * getNextStartedActivity and hands a result back with receiveResult, as the picker would. Small
 * helpers read a text view, test the window's full-screen flag and scan the broadcasts sent
 * through the application. The restore helper idles the main looper after delivering the file, so
 * work posted to it runs before the assertions.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;

import java.io.File;
import java.util.List;

import models.RSMS;
import models.STA;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App settings: panel name, display toggles, language, tones, backup and restore. The pickers are
 * other apps' screens: the tests hand their results back as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards; it is the backup target
     * and holds the wrong-extension file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application Robolectric created for this test; preferences are read and sent broadcasts
     * are listed through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedPanelNameShowsOnTheGridWhenComingBack() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The settings button starts SettingActivity by intent; building the screen from that same
        // intent checks what MainActivity actually asked for.
        main.findViewById(R.id.setting).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, opened).setup().get();

        ((EditText) setting.findViewById(R.id.et_panel_name)).setText("Karaj farm");
        setting.findViewById(R.id.save).performClick();

        // Save must close the settings screen.
        assertTrue(setting.isFinishing());
        // The only return path is a cancelled result with no data, so the header must pick up the
        // new name from preferences on coming back, not from the result.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertEquals("Karaj farm", text(main, R.id.tv_panel_header));
    }

    @Test
    public void persianDateAndFullScreenTogglesApplyAtOnce() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        // Before the toggles the date is Gregorian, with a year starting "20", and the window is
        // full screen.
        assertTrue(text(setting, R.id.digitalDate).startsWith("20"));
        assertTrue(fullscreen(setting));

        setting.findViewById(R.id.tongle_persian).performClick();
        setting.findViewById(R.id.toggle_full).performClick();

        // After the Persian toggle the year starts "14", as Persian calendar years currently do.
        assertTrue(text(setting, R.id.digitalDate).startsWith("14"));
        assertFalse(fullscreen(setting));
        // A newly started MainActivity is also out of full screen, so the toggle is stored for
        // other screens and not only applied to this window.
        assertFalse(fullscreen(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void languageSwitchRestartsTheScreenInPersian() {
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.toggle_lang).performClick();

        assertTrue(CUtil.getPrefBool(app, CConst.toggle_lang, false));
        // The language switch stores the flag, broadcasts lang_change, finishes this screen and
        // starts it again.
        assertTrue(broadcastSent(CConst.lang_change));
        assertTrue(setting.isFinishing());
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), restart.getComponent().getClassName());
        SettingActivity restarted = Robolectric.buildActivity(SettingActivity.class, restart).setup().get();
        // The restarted screen's Save button must carry its Persian label, showing the new
        // language took effect on recreation.
        assertEquals("ذخیره", ((Button) restarted.findViewById(R.id.save)).getText().toString());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = (GridView) main.findViewById(R.id.grid);
        View tile = grid.getAdapter().getView(0, null, grid);
        // getCreatedFromResId tells which drawable resource the first tile's background was loaded
        // from, here fno1 once the language flag is set.
        assertEquals(R.drawable.fno1, shadowOf(tile.findViewById(R.id.rl_bg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void pickedToneIsSavedForItsSound() {
        // A tone already saved under longbeep must reach the picker as
        // EXTRA_RINGTONE_EXISTING_URI, so the picker opens on the current choice.
        CUtil.savePref(app, CConst.longbeep, "content://media/internal/audio/media/3");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.btn_warning).performClick();

        Intent picker = shadowOf(setting).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        assertEquals(Uri.parse("content://media/internal/audio/media/3"),
                picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        Uri picked = Uri.parse("content://media/internal/audio/media/9");
        shadowOf(setting).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));

        // The picked Uri is stored as its string under longbeep, and siren still reads as an empty
        // string, so the warning button writes only its own key.
        assertEquals(picked.toString(), CUtil.getPrefStr(app, CConst.longbeep));
        assertEquals("", CUtil.getPrefStr(app, CConst.siren));
    }

    @Test
    public void backupThenRestoreBringsBackStationsMessagesAndPreferences() throws Exception {
        // Backup state: station 5 gets a name and latitude, one message is added and two
        // preferences are set; received counts the messages at this point, so restore must return
        // exactly that many.
        STA sta = CUtil.getSTAFromIndex(5);
        sta.name = "Garden";
        sta.lat = "35.7";
        sta.save();
        new RSMS(5, "2026-12-12 09:30:00", "9121234567", "System Armed", "Armed", "", "green", "beep", "فعال", "Armed").save();
        CUtil.savePref(app, CConst.panel_name, "Farm");
        CUtil.savePrefBool(app, CConst.tongle_persian, true);
        int received = CUtil.getRSMSFromStationId(5).size();

        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.export).performClick();
        Intent dirPicker = shadowOf(setting).getNextStartedActivity();
        // Export asks the picker for a directory, not a file.
        assertEquals(FilePickerActivity.MODE_DIR, dirPicker.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));
        File dir = folder.newFolder();
        shadowOf(setting).receiveResult(dirPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(dir)));
        File[] written = dir.listFiles();
        // Exactly one file is written to the chosen directory, and its name ends in ".farsi", the
        // extension restore looks for.
        assertEquals(1, written.length);
        assertTrue(written[0].getName().endsWith(".farsi"));

        // Every backed-up value is changed and another message added, so passing results prove
        // restore replaces data rather than merging it.
        sta.name = "Renamed";
        sta.lat = null;
        sta.save();
        new RSMS(5, "2026-12-12 10:00:00", "9121234567", "x", "", "", "", "", "x", "x").save();
        CUtil.savePref(app, CConst.panel_name, "Other");
        CUtil.savePrefBool(app, CConst.tongle_persian, false);

        // Restore reads the file chosen in the file picker.
        restore(setting, Uri.fromFile(written[0]));

        STA back = CUtil.getSTAFromIndex(5);
        assertEquals("Garden", back.name);
        assertEquals("35.7", back.lat);
        // Restoring must not duplicate stations: the table still holds eight.
        assertEquals(8, CUtil.getAllSTA().size());
        List<RSMS> messages = CUtil.getRSMSFromStationId(5);
        // The count equals the count before export, not that count plus one, so the message added
        // after export is gone.
        assertEquals(received, messages.size());
        assertEquals("فعال", messages.get(0).farsi);
        assertNotNull(CUtil.getSMSFromContent("System Armed"));
        // Preferences come back too: panel name and the Persian toggle.
        assertEquals("Farm", CUtil.getPrefStr(app, CConst.panel_name));
        assertTrue(CUtil.getPrefBool(app, CConst.tongle_persian, false));
        assertTrue(setting.isFinishing());
        // Restore also finishes the screen and broadcasts lang_change, as the language switch
        // does.
        assertTrue(broadcastSent(CConst.lang_change));
    }

    @Test
    public void restoreIgnoresAFileOfAnotherExtension() throws Exception {
        // Only the ".txt" extension marks this file as not a backup; restore ignores it, leaving
        // preferences and the eight stations as they were and the screen open.
        File other = folder.newFile("stations.txt");
        CUtil.savePref(app, CConst.panel_name, "Farm");
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);

        restore(setting, Uri.fromFile(other));

        assertEquals("Farm", CUtil.getPrefStr(app, CConst.panel_name));
        assertEquals(8, CUtil.getAllSTA().size());
        assertFalse(setting.isFinishing());
    }

    /**
     * Clicks restore, checks that the picker asks for a file, returns the given Uri, then idles
     * the main looper so posted restore work finishes before the caller's assertions.
     */
    private void restore(SettingActivity setting, Uri file) {
        setting.findViewById(R.id.restore).performClick();
        Intent filePicker = shadowOf(setting).getNextStartedActivity();
        assertEquals(FilePickerActivity.MODE_FILE, filePicker.getIntExtra(FilePickerActivity.EXTRA_MODE, -1));
        shadowOf(setting).receiveResult(filePicker, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks through every broadcast sent during the test, so a match from any earlier step also
     * counts.
     */
    private boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) return true;
        }
        return false;
    }

    /**
     * Full screen when the FLAG_FULLSCREEN bit is set in the window's layout flags.
     */
    private static boolean fullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
