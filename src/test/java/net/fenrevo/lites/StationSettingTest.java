/*
 * Tests editing a station in StationSettingActivity, in FragmentStationSetting inside
 * StationActivity, and in TableSettingActivity's list of eight rows. Each test writes a known row
 * with the station helper, types into fields and clicks. It then compares stored(), which joins
 * name, number, password, charge, credit, latitude, longitude and save flag with "|", against the
 * expected string. Sent text is checked through the shadow SmsManager: the credit check is
 * "*pass*81" followed by the credit code. When the password is not saved, the dialog helper
 * confirms 7777; that password goes into the message but is never stored.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import fragments.FragmentStationMenu;
import models.STA;

/**
 * Station settings (StationSettingActivity, FragmentStationSetting, the stations table): Save
 * stores the station, Save and Send also sends the credit check "*pass*81credit".
 */
@RunWith(RobolectricTestRunner.class)
public class StationSettingTest {

    /** The shadow SmsManager keeps an earlier test's message. */
    @Before
    public void forgetEarlierMessages() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @Test
    public void opensFilledAndSaveAndSendStoresAndSendsTheCreditCheck() {
        // Station 1's stored name stays as it was; only the other fields are set.
        station(1, 1);
        Activity activity = open(1);
        // Fields are read in stored() order, so editText4 holds the charge and editText3 the
        // credit code.
        assertEquals("خانه|0912|1234|5|*140#|35.7|51.4", text(activity, R.id.editText0, R.id.editText1,
                R.id.editText2, R.id.editText4, R.id.editText3, R.id.editTextLat, R.id.editTextLon));
        assertTrue(((ToggleButton) activity.findViewById(R.id.tongle_save_pass)).isChecked());

        type(activity, R.id.editText1, "0935");
        type(activity, R.id.editText2, "9999");
        type(activity, R.id.editText3, "*555#");
        click(activity, R.id.buttonSaveAndSend);

        // Number 0935, password 9999 and credit *555# are stored with save flag 1, and the message
        // goes to 0935 as "*9999*81*555#".
        assertEquals("خانه|0935|9999|5|*555#|35.7|51.4|1", stored(1));
        assertSent("0935", "*9999*81*555#");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveStoresNameAndPositionAndCloses() {
        station(2, 1);
        Activity activity = open(2);
        type(activity, R.id.editText0, "Farm");
        type(activity, R.id.editTextLat, "36.1");
        type(activity, R.id.editTextLon, "52.2");
        click(activity, R.id.btn_save);

        assertEquals("Farm|0912|1234|5|*140#|36.1|52.2|1", stored(2));
        // Save stores without sending.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fragmentSaveAndSendStoresSendsAndReturnsToTheMenu() {
        station(3, 1);
        StationActivity activity = openFragmentSettings(3);
        type(activity, R.id.editText3, "*555#");
        click(activity, R.id.buttonSaveAndSend);

        // Station 3 has an empty name, hence the leading "|". The fragment sends with the stored
        // password 1234, then puts the menu back in station_container.
        assertEquals("|0912|1234|5|*555#|35.7|51.4|1", stored(3));
        assertSent("0912", "*1234*81*555#");
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentById(R.id.station_container) instanceof FragmentStationMenu);
    }

    @Test
    public void fragmentPasswordDialogStoresAndSendsAfterTheSettingsHaveClosed() {
        station(3, 0);
        StationActivity activity = openFragmentSettings(3);
        saveThroughPasswordDialog(activity, R.id.buttonSaveAndSend, "0935");

        // The dialog's 7777 is used only in the message: the stored password stays 1234 and the
        // save flag stays 0.
        assertEquals("|0935|1234|5|*140#|35.7|51.4|0", stored(3));
        assertSent("0935", "*7777*81*140#");
    }

    @Test
    public void saveWithoutSavedPasswordStoresOnceTheDialogIsConfirmedAndCloses() {
        station(6, 0);
        Activity activity = open(6);
        // btn_save with no saved password also asks for one and stores the new number only after
        // the dialog is confirmed.
        saveThroughPasswordDialog(activity, R.id.btn_save, "0935");
        assertEquals("|0935|1234|5|*140#|35.7|51.4|0", stored(6));
        assertTrue(activity.isFinishing());

        StationActivity stationActivity = openFragmentSettings(6);
        saveThroughPasswordDialog(stationActivity, R.id.btn_save, "0936");
        assertEquals("|0936|1234|5|*140#|35.7|51.4|0", stored(6));
        // The fragment's Save sends nothing.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void tableSavesEditedRowsAndCancelDropsThem() {
        editTableRow("Shop", "0935", R.id.btn_save);
        // Row 2 was never filled, so its other fields are empty and latitude and longitude are
        // null, printed as "null" by the concatenation in stored().
        assertEquals("Shop|0935||||null|null|0", stored(2));
        editTableRow("Other", "0000", R.id.btn_cancel);
        // Cancel leaves the values from the earlier save.
        assertEquals("Shop|0935||||null|null|0", stored(2));
    }

    @Test
    public void toggleOffAsksForThePasswordAndClearsTheStoredOne() {
        station(4, 1);
        Activity activity = open(4);
        // Turning the toggle off stores save 0 at once and clears the password both in the table
        // and in its field.
        click(activity, R.id.tongle_save_pass);
        assertEquals("|0912||5|*140#|35.7|51.4|0", stored(4));
        assertEquals("", text(activity, R.id.editText2));

        saveThroughPasswordDialog(activity, R.id.buttonSaveAndSend, "0935");
        // The password from the dialog is sent but not stored, so the stored password stays empty.
        assertEquals("|0935||5|*140#|35.7|51.4|0", stored(4));
        assertSent("0935", "*7777*81*140#");

        type(activity, R.id.editText2, "5555");
        click(activity, R.id.tongle_save_pass);
        // Turning the toggle back on stores the typed 5555 with save 1.
        assertEquals("|0935|5555|5|*140#|35.7|51.4|1", stored(4));
    }

    @Test
    public void emptyFieldShowsTheWarningAndStoresAndSendsNothing() {
        station(5, 1);
        Activity activity = open(5);
        type(activity, R.id.editText1, "");
        type(activity, R.id.editText0, "Farm");
        click(activity, R.id.buttonSaveAndSend);

        assertEquals("شماره سیم کارت در بخش تنظیمات وارد نشده !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        // Nothing is stored: the name "Farm" typed before the click is not kept and the row is
        // unchanged.
        assertEquals("|0912|1234|5|*140#|35.7|51.4|1", stored(5));
    }

    @Test
    public void helpInfoAndAppSettingsOpenTheirScreens() {
        Activity activity = open(1);
        click(activity, R.id.buttonHelp);
        // Help opens a dialog that has a return button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonReturn));
        click(activity, R.id.btn_info_1);
        assertEquals("Enter the simcard number",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.info_text)).getText().toString());
        click(activity, R.id.app_setting);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the language flag set, a freshly opened screen's first info button shows a dialog
        // with the iv_info view.
        CUtil.savePrefBool(RuntimeEnvironment.getApplication(), CConst.toggle_lang, true);
        click(open(1), R.id.btn_info_0);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_info));
    }

    /**
     * Writes station staId with number 0912, password 1234, charge 5, credit *140# and a fixed
     * position; save decides whether the password counts as saved.
     */
    private static void station(int staId, int save) {
        STA sta = CUtil.getSTAFromIndex(staId);
        sta.save = save;
        sta.num = "0912";
        sta.pass = "1234";
        sta.charge = "5";
        sta.credit = "*140#";
        sta.lat = "35.7";
        sta.lon = "51.4";
        sta.save();
    }

    /**
     * String concatenation prints null fields as "null", which the table test expects.
     */
    private static String stored(int staId) {
        STA s = CUtil.getSTAFromIndex(staId);
        return s.name + "|" + s.num + "|" + s.pass + "|" + s.charge + "|" + s.credit + "|" + s.lat + "|" + s.lon + "|" + s.save;
    }

    private static void editTableRow(String name, String num, int button) {
        Activity activity = Robolectric.setupActivity(TableSettingActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.table_list);
        // The table lists eight rows; position 1 must be station 2.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", ((TextView) row.findViewById(R.id.sta_id)).getText().toString());
        ((EditText) row.findViewById(R.id.sta_name)).setText(name);
        ((EditText) row.findViewById(R.id.sta_num)).setText(num);
        click(activity, button);
        // Both Save and Cancel close the table screen.
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens StationActivity for the station and swaps in the settings fragment through the menu's
     * settings button.
     */
    private static StationActivity openFragmentSettings(int staId) {
        StationActivity activity = Robolectric.buildActivity(StationActivity.class,
                new Intent().putExtra("staId", staId)).setup().get();
        click(activity, R.id.settings);
        return activity;
    }

    /** Types the SIM number, presses the button and confirms its password dialog with 7777, which closes it. */
    private static void saveThroughPasswordDialog(Activity activity, int button, String num) {
        type(activity, R.id.editText1, num);
        click(activity, button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.PWeditTextVoucher)).setText("7777");
        click(dialog.findViewById(R.id.PWbuttonVoucherOK));
        // Confirming must close the dialog.
        assertFalse(dialog.isShowing());
    }

    private static Activity open(int staId) {
        // StationSettingActivity takes its station from MyApp, so it is set before the screen is
        // created.
        MyApp.getInstance().setCurStaId(staId);
        return Robolectric.setupActivity(StationSettingActivity.class);
    }

    /**
     * Joins the field texts with "|" in the order of the ids given, so several fields are compared
     * in one assertion.
     */
    private static String text(Activity activity, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) activity.findViewById(id)).getText())
                .collect(Collectors.joining("|"));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static void click(View view) {
        // Idles the main looper after the click so dialogs and posted saves or sends finish before
        // the assertions.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertSent(String num, String text) {
        // Checks only the most recent message: its destination number and its text.
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(num, sms.getDestinationAddress());
        assertEquals(text, sms.getText());
    }
}
