/*
 * Tests the station menu in both hosts and watches three outputs: messages through Robolectric's
 * shadow SmsManager, dialogs through ShadowDialog and started screens through
 * getNextStartedActivity. The station helper writes a station row. The click and dialog helpers
 * idle the main looper after each action, so dialogs and posted work settle before the assertions.
 * Commands are sent as "*pass*code": arm sends 21 followed by "*", and charge sends 995, the
 * voucher and "#". Without a saved password, each command first asks for one in the same dialog
 * the voucher uses, and the typed password goes into the text.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import fragments.ChatFragment;
import fragments.FragmentStationMenu;
import fragments.FragmentStationSetting;
import models.STA;

/**
 * The station menu, as StationMenuActivity and as FragmentStationMenu inside StationActivity:
 * command buttons send "*pass*code" to the station's number, charge asks for a voucher, and the
 * other buttons open the related screens.
 */
@RunWith(RobolectricTestRunner.class)
public class StationMenuTest {

    /**
     * The SIM number every station here gets; assertSent expects it as the destination.
     */
    private static final String NUM = "09121234567";

    /** The shadow SmsManager keeps an earlier test's message. */
    @Before
    public void forgetEarlierMessages() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    @Test
    public void menuActivitySendsCommandsAndOpensTheOtherScreens() {
        // Station 2 keeps its password (save 1). The current station is set in MyApp because
        // StationMenuActivity is started without an extra.
        station(2, 1, "1234");
        MyApp.getInstance().setCurStaId(2);
        StationMenuActivity activity = Robolectric.setupActivity(StationMenuActivity.class);

        click(activity, R.id.arm);
        assertSent("*1234*21*");
        click(activity, R.id.charge);
        // The voucher dialog: with password 1234 and voucher ABC, the text becomes
        // "*1234*995ABC#".
        dialogOk("ABC");
        assertSent("*1234*995ABC#");

        assertOpens(activity, R.id.log, LogActivity.class);
        assertOpens(activity, R.id.settings, StationSettingActivity.class);
        // Home finishes the menu and broadcasts action_finish.
        click(activity, R.id.home);
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> CConst.action_finish.equals(i.getAction())));
        assertOpens(activity, R.id.maps, MapsActivity.class);
    }

    @Test
    public void stationActivityShowsMenuAndChatForItsStationAndSwapsInSettings() {
        station(3, 1, "4321");
        // StationActivity takes its station from the staId extra rather than from MyApp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra("staId", 3);
        // A non-null resolve means StationActivity is declared in the manifest.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        ActivityController<StationActivity> controller = Robolectric.buildActivity(StationActivity.class, intent).setup();
        // recreate rebuilds the activity as after a configuration change; each container must then
        // still hold one child, so the fragments are not added a second time.
        controller.recreate();
        StationActivity activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.station_container)).getChildCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.chat_container)).getChildCount());
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.station_container) instanceof FragmentStationMenu);
        assertTrue(fm.findFragmentById(R.id.chat_container) instanceof ChatFragment);

        click(activity, R.id.arm);
        assertSent("*4321*21*");

        // Settings replaces the menu fragment in station_container; back pops it, and the idle
        // lets the pop run before the menu is checked again.
        click(activity, R.id.settings);
        assertTrue(fm.findFragmentById(R.id.station_container) instanceof FragmentStationSetting);
        activity.onBackPressed();
        idle();
        assertTrue(fm.findFragmentById(R.id.station_container) instanceof FragmentStationMenu);
    }

    @Test
    public void withoutSavedPasswordTheDialogPasswordIsSent() {
        // save 0 with an empty password makes every command ask for the password; the typed 9999
        // replaces it in the text.
        station(4, 0, "");
        MyApp.getInstance().setCurStaId(4);
        StationMenuActivity activity = Robolectric.setupActivity(StationMenuActivity.class);
        click(activity, R.id.arm);
        dialogOk("9999");
        assertSent("*9999*21*");
        // Charge then needs two dialogs in order, password first and voucher second.
        click(activity, R.id.charge);
        dialogOk("9999");
        dialogOk("ABC");
        assertSent("*9999*995ABC#");

        // The fragment menu in StationActivity follows the same two-dialog order.
        StationActivity stationActivity = Robolectric.buildActivity(StationActivity.class,
                new Intent().putExtra("staId", 4)).setup().get();
        click(stationActivity, R.id.charge);
        dialogOk("9999");
        dialogOk("ABC");
        assertSent("*9999*995ABC#");
    }

    @Test
    public void emptyNumberShowsTheWarningAndSendsNothing() {
        STA sta = station(5, 1, "1234");
        sta.num = "";
        sta.save();
        MyApp.getInstance().setCurStaId(5);
        // With an empty number, arm shows a warning toast instead of sending.
        click(Robolectric.setupActivity(StationMenuActivity.class), R.id.arm);

        assertEquals("شماره سیم کارت در بخش تنظیمات وارد نشده !", ShadowToast.getTextOfLatestToast());
        // Null only because the @Before step cleared the previous message.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /**
     * Loads the row by station index and stores the save flag, password, number and a charge of
     * "5".
     */
    private static STA station(int staId, int save, String pass) {
        STA sta = CUtil.getSTAFromIndex(staId);
        sta.save = save;
        sta.pass = pass;
        sta.num = NUM;
        sta.charge = "5";
        sta.save();
        return sta;
    }

    /**
     * Idles the main looper after the click so dialogs and posted work finish first.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dialogOk(String text) {
        // Takes the most recently shown dialog, which is the password or voucher dialog the last
        // click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.PWeditTextVoucher)).setText(text);
        dialog.findViewById(R.id.PWbuttonVoucherOK).performClick();
        idle();
    }

    private static void assertSent(String text) {
        // Only the last sent message is visible, so each command is checked right after it is
        // sent.
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(NUM, sms.getDestinationAddress());
        assertEquals(text, sms.getText());
    }

    /**
     * Clicks the button and checks the class of the next activity started.
     */
    private static void assertOpens(Activity activity, int button, Class<?> screen) {
        click(activity, button);
        assertEquals(screen.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
