/*
 * Shows every station from CUtil.getAllSTA as a colored, optionally labeled marker on a Google
 * map, frames the camera around them, and opens the station menu when a marker is tapped. onCreate
 * loads the station list, fills the header and registers the broadcast receiver; the map arrives
 * later in onMapReady, which draws the markers through addmarker, fits the camera and installs the
 * click listener. The receiver reloads the list on each CConst.action_rsms broadcast and redraws,
 * so list, markers and hash are shared state that is rebuilt together. Location permission is
 * requested at creation, and the location layer is turned on once both the permission and the map
 * are available.
 */
package net.fenrevo.lites;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import models.STA;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap              mMap;
    /**
     * Filled by addmarker; only its emptiness is checked, as the guard in moveCameraToShowAll.
     */
    private ArrayList<Marker>      markers;
    private List<STA>              list;
    private TextView               tv_date_header, tv_panel_header;
    private Random                 r     = new Random();
    /**
     * Maps a staId to that station's marker. The receiver uses it to remove one station's marker,
     * and its values are the points the camera frames. A second station with the same staId
     * replaces the first in this map, though both markers stay drawn.
     */
    private HashMap<Integer, Marker> hash  = new HashMap<Integer, Marker>();
    private String                 line         = "\n --------------------------------------------------------- \n";
    private EditText log;
    private static final int RESULT_SETTING = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Asked before the map exists; the answer arrives in onRequestPermissionsResult, which may
        // run before or after onMapReady.
        requestPer();

        // Any exception below is swallowed, so a failure at one step leaves every later step in
        // this block undone without notice.
        try {
            log = (EditText) findViewById(R.id.log);
            LanguageHelper.updateLocaleForContext(getApplicationContext());
            CUtil.toggleFullscreen(getWindow());

            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);

            // get all sta
            list = CUtil.getAllSTA();

            // init header
            tv_panel_header = (TextView) findViewById(R.id.tv_panel_header);
            tv_date_header = (TextView) findViewById(R.id.digitalDate);

            // get panel name from preference
            tv_panel_header.setText(CUtil.getPrefStr(getApplicationContext(),
                    CConst.panel_name));

            // get date
            tv_date_header.setText(CUtil.getCorrectDateStr(getApplicationContext()));


            // register update receiver
            registerReceiver(receiver, new IntentFilter(CConst.action_rsms));

            // setup lang.
            setupLangForBar();
        } catch (Exception e) {
        }
    }

    private void setupLangForBar() {
        // Only the toggle_lang case swaps the bar icons; otherwise the images from the layout
        // stay.
        if (CUtil.getPrefBool(getApplicationContext(), CConst.toggle_lang, false)) {
            ImageButton btn_home = (ImageButton) findViewById(R.id.home);
            ImageButton btn_maps = (ImageButton) findViewById(R.id.maps);

            Glide.with(getApplicationContext()).load(R.drawable.fhome).fitCenter().into(btn_home);
            Glide.with(getApplicationContext()).load(R.drawable.fmap).fitCenter().into(btn_maps);
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds the station markers and the click listener, moves the camera to show all markers
     * and enables the location layer if permitted.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // addmarker sits outside the try because it catches its own exceptions. The camera move
        // and the listener share one try, so a failure while framing the camera also leaves the
        // markers without the click listener.
        addmarker();
        try {
            moveCameraToShowAll();
            addListener();
        } catch (Exception e) {
        }
        // Either location permission passes this first check, but on API 23 and above the layer is
        // enabled only with fine location. Below 23, permissions are granted at install, and any
        // failure is only logged.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Log.e("Mapsactivity", "onMapReady ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mMap.setMyLocationEnabled(true);
                }
            } else {
                try {
                    mMap.setMyLocationEnabled(true);
                } catch (Exception e) {
                    Log.e("Mapsactivity", "Exception " + e.toString());

                }
            }
        }
    }

    private void addListener() {
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The snippet holds staId minus 1, written by addmarker or the receiver, and is
                // used as a position in list. This relies on the station at that position having
                // that staId; for example, staId 5 gives snippet "4" and list.get(4).
                int position = Integer.parseInt(marker.getSnippet());
                Intent intent = new Intent(getApplicationContext(),StationMenuActivity.class);
                intent.putExtra("staId",list.get(position).staId);
                // The chosen staId is stored app-wide as well as passed in the intent. This screen
                // then finishes, so Back does not return to the map.
                MyApp.getInstance().setCurStaId(list.get(position).staId);
                startActivity(intent);
                finish();
                // Returning true consumes the click, so the map's default marker behavior does not
                // run.
                return true;
            }
        });
    }

    private void addmarker() {
        try {
            // Both collections are replaced on every call, after the markers already drawn are
            // cleared off the map.
            mMap.clear();
            markers = new ArrayList<Marker>();  // arraylist add marker
            hash = new HashMap<Integer, Marker>(); //hash map add marker


            // Add a marker
            int size = list.size();
            // Read once per redraw; with labels off the text is set empty, and the label view
            // stays in the marker.
            boolean isShowName = CUtil.getPrefBool(getApplicationContext(),CConst.togle_marker,true);
            // add all markers
            for (int i = 0; i < size; i++) {

                // Stations with a missing or empty coordinate get no marker, snippet or hash
                // entry. A coordinate that is not a number makes Float.parseFloat throw out of the
                // loop into the catch, so the stations after it are not drawn.
                if(list.get(i).lat!=null && list.get(i).lon!=null && !list.get(i).lat.isEmpty() && !list.get(i).lon.isEmpty()) {
                    //get custom layout, image view, text view.
                    View marker_view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);
                    TextView marker_tv = (TextView) marker_view.findViewById(R.id.tv_marker);
                    // set text
                    if (isShowName)
                        marker_tv.setText(list.get(i).name);
                    else
                        marker_tv.setText("");

                    // set color
                    CircleImageView img = (CircleImageView) marker_view.findViewById(R.id.light_marker);
                    img.setImageResource(CUtil.getColorIdFromStringForMaps(list.get(i).light));
                    //create bitmap
                    Bitmap text_bitmap = CUtil.createDrawableFromView(this, marker_view);
                    Marker m = mMap
                            .addMarker(new MarkerOptions()
                                    .position(
                                            new LatLng(Float.parseFloat(list.get(i).lat),
                                                    Float.parseFloat(list.get(i).lon)))
                                    .snippet("" + (list.get(i).staId - 1)).alpha(0.7f)
                                    .icon(BitmapDescriptorFactory.fromBitmap(text_bitmap)));

                    markers.add(m);
                    hash.put(list.get(i).staId, m);
                }
            }
        } catch (Exception e) {
        }
    }


    private void moveCameraToShowAll() {
        // With no markers there are no points, and building empty bounds would throw, so the
        // camera is left where it is.
        if (markers == null || markers.size() == 0)
            return;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The points come from hash, not from markers; when two stations share a staId, only the
        // one left in hash is framed.
        for (Map.Entry<Integer, Marker> entry : hash.entrySet()) {
            Marker m = entry.getValue();
            builder.include(m.getPosition());
        }
        LatLngBounds bounds = builder.build();
        // The screen size is passed as the map size, since this overload of newLatLngBounds does
        // not need the map to be laid out yet; the 100 px padding keeps edge markers off the
        // border.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int padding = 100; // offset from edges of the map in pixels
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height, padding);
        mMap.animateCamera(cu);
    }

    /**
     * Finishing returns to the previous screen in the back stack.
     */
    public void homeClick(View v) {
        if (v.getId() == R.id.home) {

            finish();

        }
    }

    public void mapClick(View v) {
        if (v.getId() == R.id.maps) {

            // On this screen the map button only reframes the camera around the current markers.
            moveCameraToShowAll();

        }
    }

    public void settingClick(View v) {
        if (v.getId() == R.id.setting) {
            // Settings opens and this screen finishes, so the map is rebuilt from scratch when it
            // is opened again.
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Redraws the markers when a station status broadcast arrives; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            /*
                If there is a new notification for this sta,
                Get sta id, get new sta status from DB, and remove marker, re-add new marker
             */

            list = CUtil.getAllSTA();
            // Until the map is ready there is nothing to draw on; onMapReady then draws the list
            // reloaded here.
            if (mMap == null) return;
            // addmarker clears the map and rebuilds hash from the reloaded list, so the removal
            // and re-add below act on the freshly drawn marker for staid.
            addmarker();

            // The value is -1 when the extra is absent; hash then has no entry for it, and nothing
            // is removed.
            int staid = intent.getIntExtra("staId", -1);

            if(hash.get(staid)!=null)
                hash.get(staid).remove();

            // The station is looked up again by id and drawn with the same layout, opacity and
            // snippet rule as addmarker. It is then stored under staid in place of the removed
            // marker.
            STA sta = CUtil.getSTAFromIndex(staid);
            if (sta.lat != null && sta.lon != null && !sta.lat.isEmpty() && !sta.lon.isEmpty()) {

                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View marker = inflater.inflate(R.layout.custom_marker_layout, null);
                boolean isShowName = CUtil.getPrefBool(getApplicationContext(),CConst.togle_marker,true);
                // set text marker
                TextView tv = (TextView) marker.findViewById(R.id.tv_marker);
                if (isShowName)
                    tv.setText(sta.name);
                else
                    tv.setText("");

                // get circle image for marker.
                CircleImageView img = (CircleImageView) marker.findViewById(R.id.light_marker);
                // set image draw
                img.setImageResource(CUtil.getColorIdFromStringForMaps(sta.light));
                //create bitmap
                Bitmap bitmapMarker = CUtil.createDrawableFromView(MapsActivity.this, marker);

                Marker newM = mMap
                        .addMarker(new MarkerOptions()
                                .position(new LatLng(Float.parseFloat(sta.lat),
                                        Float.parseFloat(sta.lon)))
                                .snippet((sta.staId -1) + "").alpha(0.7f)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmapMarker)));

                hash.put(staid, newM);

            }
            // The camera is reframed after every broadcast, replacing any pan or zoom the user
            // made.
            moveCameraToShowAll();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void requestPer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e("PLAYGROUND", "Permission is not granted, requesting");
            // 122 is the request code matched in onRequestPermissionsResult. Below API 23 nothing
            // is requested.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 122);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 122) {
            for (int i : grantResults) {
                Log.e("PlAYGROUND", i + " ");
                // Any denied permission closes the activity.
                if (i != PackageManager.PERMISSION_GRANTED) {
                    Log.e("PLAYGROUND", "Permission has been denied");
                    finish();
                    return;
                }
            }
            // No answer (an interrupted request) grants nothing, and a map that is not ready yet
            // gets its location layer in onMapReady.
            if (grantResults.length > 0 && mMap != null)
                mMap.setMyLocationEnabled(true);
            Log.e("PLAYGROUND", "Permission has been granted");
        }

    }


}
