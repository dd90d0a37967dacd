/*
 * Robolectric tests of LogActivity, StationActivity's chat fragment and MapsActivity against the
 * seeded stations. The helpers write station coordinates, lights or RSMS rows straight to the
 * database, then broadcast action_rsms for one staId and idle the main looper, so each screen's
 * receiver has run before the assertions. Map tests reach the GoogleMap through getMapAsync and
 * pick out markers by their snippet, which holds staId - 1.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import models.RSMS;
import models.STA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The station log (LogActivity, and the chat in StationActivity) and the map of stations.
 */
@RunWith(RobolectricTestRunner.class)
public class LogAndMapTest {

    @Test
    public void logListsTheStationsMessagesOldestFirstWithLatestStatusAndRefreshesOnItsBroadcast() {
        STA sta = station(3, null, null, "black");
        sta.name = "Depot";
        sta.time = "2024-03-05 14:30:00";
        sta.save();
        rsms(3, "Armed", "Mains", "Armed by user", "مسلح شد");
        rsms(3, "", "Battery", "Mains lost", "برق قطع شد");
        // The log shows whichever station MyApp holds as current.
        MyApp.getInstance().setCurStaId(3);
        ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class).setup();
        LogActivity log = controller.get();
        ListView list = (ListView) log.findViewById(R.id.listview);

        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Armed by user", rowText(list, 0));
        assertEquals("Mains lost", rowText(list, 1));
        // The language pref is read per row, so the next getView shows the Farsi text without a
        // new adapter.
        CUtil.savePrefBool(log, CConst.toggle_lang, true);
        assertEquals("مسلح شد", rowText(list, 0));
        String header = text(log, R.id.chat_name_time);
        assertTrue(header, header.contains("Depot") && header.contains("2024/03/05 14:30"));
        // The status line takes the latest non-empty value and the latest non-empty power. The
        // second row has no value, so Armed stays, while its Battery replaces Mains.
        assertEquals("Armed" + System.lineSeparator() + "Battery", text(log, R.id.chat_sys_status));

        // The receiver must still be registered after a pause and a resume.
        controller.pause().resume();
        rsms(3, "Disarmed", "", "Disarmed", "غیر مسلح");
        broadcast(3);
        assertEquals(3, list.getAdapter().getCount());
        // The new row's Disarmed replaces Armed, while its empty power keeps Battery.
        assertEquals("Disarmed" + System.lineSeparator() + "Battery", text(log, R.id.chat_sys_status));
    }

    @Test
    public void anotherStationsBroadcastRefreshesNeitherTheLogNorTheChat() {
        rsms(3, "Armed", "Mains", "Armed by user", "");
        MyApp.getInstance().setCurStaId(3);
        ListView log = (ListView) Robolectric.setupActivity(LogActivity.class).findViewById(R.id.listview);
        StationActivity station = Robolectric.buildActivity(StationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StationActivity.class).putExtra("staId", 3)).setup().get();
        ListView chat = (ListView) station.getSupportFragmentManager().findFragmentById(R.id.chat_container)
                .getView().findViewById(R.id.listview);

        // Station 3's second message is not announced, so only a (wrong) refresh would show it.
        rsms(3, "", "Battery", "Mains lost", "");
        rsms(4, "Alarm", "Mains", "Alarm zone 1", "");
        broadcast(4);

        // Both of station 3's screens still hold only its first message.
        assertEquals(1, log.getAdapter().getCount());
        assertEquals(1, chat.getAdapter().getCount());
    }

    @Test
    public void aMissingStationsLogSurvivesItsBroadcast() {
        // With station 8 deleted, the log has no adapter, and the broadcast for it must not crash
        // the screen.
        CUtil.getSTAFromIndex(8).delete();
        MyApp.getInstance().setCurStaId(8);
        LogActivity log = Robolectric.setupActivity(LogActivity.class);

        rsms(8, "Alarm", "Mains", "Alarm zone 1", "");
        broadcast(8);

        assertNull(((ListView) log.findViewById(R.id.listview)).getAdapter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapMarksEachLocatedStationInItsLightFramesThemAndATapOpensTheStation() {
        station(1, "35.70", "51.40", "black");
        station(2, "29.60", "52.50", "red");
        MapsActivity maps = Robolectric.setupActivity(MapsActivity.class);
        GoogleMap map = mapOf(maps);

        assertEquals(2, map.getMarkers().size());
        assertAt(35.70, 51.40, only(map, 1));
        assertAt(29.60, 52.50, only(map, 2));
        assertFramed(map);
        assertTrue(isRed(only(map, 2)));
        assertFalse(isRed(only(map, 1)));

        // Moving the camera to a single point away from both stations leaves them out of frame
        // until the maps button frames them again.
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds.Builder().include(new LatLng(0, 0)).build(), 0, 0, 0));
        maps.findViewById(R.id.maps).performClick();
        idle();
        assertFramed(map);

        // The click is consumed, opens the station's menu with its staId and makes it the current
        // station.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(only(map, 2)));
        Intent started = shadowOf(maps).getNextStartedActivity();
        assertEquals(StationMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("staId", 0));
        assertEquals(2, MyApp.getInstance().getCurStaId());
    }

    @Test
    public void aStationsBroadcastReplacesItsMarker() {
        station(1, "35.70", "51.40", "black");
        station(2, "29.60", "52.50", "red");
        GoogleMap map = mapOf(Robolectric.setupActivity(MapsActivity.class));

        // Station 1 moves, and the broadcast must replace its marker, since only would fail on two
        // markers for one station.
        station(1, "36.30", "59.60", "black");
        broadcast(1);

        assertAt(36.30, 59.60, only(map, 1));
        assertAt(29.60, 52.50, only(map, 2));
        assertFramed(map);
    }

    @Test
    public void aBroadcastAndThePermissionAnswerBeforeTheMapIsReadyWaitForIt() {
        station(1, "35.70", "51.40", "black");
        // Only created, so the map is not yet ready when the update arrives.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).create().get();
        station(1, "36.30", "59.60", "black");
        Intent update = new Intent(CConst.action_rsms).putExtra("staId", 1).putExtra("light", "black");
        // The receivers are called directly with the activity as context, without running the
        // looper that would let the map become ready.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(update)) {
            receiver.onReceive(maps, update);
        }
        // A granted location permission also arrives before the map; both must take effect once
        // mapOf lets the map load.
        maps.onRequestPermissionsResult(122, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertAt(36.30, 59.60, only(mapOf(maps), 1));
    }

    @Test
    public void stationsMissingACoordinateGetNoMarker() {
        // An empty or a null coordinate keeps a station off the map, so only station 3 gets a
        // marker, with snippet 2.
        station(1, "35.70", "", "black");
        station(2, null, "51.40", "black");
        station(3, "29.60", "52.50", "black");

        GoogleMap map = mapOf(Robolectric.setupActivity(MapsActivity.class));

        assertEquals(1, map.getMarkers().size());
        assertEquals("2", map.getMarkers().get(0).getSnippet());
    }

    private static STA station(int staId, String lat, String lon, String light) {
        // Updates the seeded row, so it depends on MyApp's eight stations.
        STA sta = CUtil.getSTAFromIndex(staId);
        sta.lat = lat;
        sta.lon = lon;
        sta.light = light;
        sta.save();
        return sta;
    }

    private static void rsms(int staId, String value, String power, String eng, String farsi) {
        // Saves one row for the station with the current time, a fixed sender and a black light.
        new RSMS(staId, CUtil.getWesternDateTimeStr(), "+989120000000", "", value, power, "black", "", farsi, eng).save();
    }

    private static void broadcast(int staId) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(CConst.action_rsms).putExtra("staId", staId).putExtra("light", "black"));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so the text reflects the
        // current pref.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sms_text)).getText().toString();
    }

    private static GoogleMap mapOf(MapsActivity maps) {
        // The looper is idled before getMapAsync so the fragment is set up, and again after it so
        // the callback has filled map[0] before it is returned.
        idle();
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /** The one marker of the station (its snippet is staId - 1). */
    private static Marker only(GoogleMap map, int staId) {
        List<Marker> found = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            if (m.getSnippet().equals(String.valueOf(staId - 1))) found.add(m);
        }
        // Exactly one marker per station, so a duplicate left behind by a refresh fails here.
        assertEquals("markers of station " + staId, 1, found.size());
        return found.get(0);
    }

    private static void assertAt(double lat, double lon, Marker marker) {
        assertEquals(lat, marker.getPosition().latitude, 1e-4);
        assertEquals(lon, marker.getPosition().longitude, 1e-4);
    }

    private static void assertFramed(GoogleMap map) {
        for (Marker m : map.getMarkers()) {
            // Every marker must lie inside the bounds of the map's last camera update.
            assertTrue(m.getPosition().toString(), map.getCameraUpdate().getBounds().contains(m.getPosition()));
        }
    }

    /** The pixel at the centre of the icon's 40dp light circle. */
    private static boolean isRed(Marker marker) {
        Bitmap icon = marker.getIcon().getBitmap();
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Sampled at the horizontal centre and 20dp down, converted to pixels by the screen
        // density.
        int c = icon.getPixel(icon.getWidth() / 2, (int) (20 * density));
        // Red means a strong red channel with weak green and blue, so black or any other light
        // fails.
        return Color.red(c) > 150 && Color.green(c) < 100 && Color.blue(c) < 100;
    }
}
