/*
 * Home screen that shows every station from CUtil.getAllSTA in a grid, with the panel name and a
 * date or time in the header. Tapping a cell stores that station's staId as MyApp's current
 * station and opens StationMenuActivity. One receiver reloads the grid when an rsms broadcast
 * carries a non-negative staId; another swaps the bar icons when the language changes. onCreate
 * requests SMS, phone-state and storage permissions, and the activity finishes if any is denied.
 * onResume rebuilds the list and adapter and re-registers both receivers, while onPause drops only
 * the rsms receiver.
 */
package net.fenrevo.lites;

import adapters.StationAdapter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import models.STA;

public class MainActivity extends AppCompatActivity {


    private StationAdapter adapter;
    private GridView gridview;
    private ArrayList<STA> list;
    private String[] colors = {"black","white", "green", "red", "yellow", "blue"};

    private TextView tv_date_header;


    private TextView tv_panel_header;

    public static int FILE_CODE = 10;
    public static int DIR_CODE = 11;

    /**
     * Request code for the settings screen; onActivityResult compares against it.
     */
    private static final int RESULT_SETTING = 15;

    boolean lang_changed = false;

    /**
     * Reloads all stations on the rsms action. The list is cleared and refilled in place rather
     * than replaced, then the adapter is notified. An id below zero, including a missing extra
     * read as -1, leaves the grid as it is; the light extra is only logged.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips broadcasts that arrive before onCreate has bound the grid.
            if (gridview == null) return;

            int id = intent.getIntExtra("staId",-1);
            String light = intent.getStringExtra("light");
            if(id >= 0){
                list.clear();
                list.addAll(CUtil.getAllSTA());
                adapter.notifyDataSetChanged();
            }
            Log.e("received action ", "id" + id + " light"+light);

        }
    };

    /**
     * Sets lang_changed and reloads the bar icons immediately. It is registered in onCreate and
     * onResume and removed only in onDestroy.
     */
    private BroadcastReceiver receiverSetting = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("lang", "changed");
            lang_changed = true;
            setupLangForBar();
        }
    };


    /**
     * Runs after onCreate and on every return to this screen. It reapplies fullscreen and locale,
     * refreshes the header texts and reloads the stations into a fresh adapter, so changes made on
     * other screens show up. It relies on gridview and the header views that onCreate binds.
     */
    @Override
    protected void onResume() {
        super.onResume();

        CUtil.toggleFullscreen(this.getWindow());
        LanguageHelper.updateLocaleForContext(getApplicationContext());

        setupLangForBar();

        tv_panel_header.setText(CUtil.getPrefStr(getApplicationContext(),CConst.panel_name));
        tv_date_header.setText(CUtil.getCorrectDateStr(getApplicationContext()));


        // Registered again on each resume; onPause unregisters only the rsms receiver.
        registerReceiver(this.receiver,new IntentFilter(CConst.action_rsms));
        registerReceiver(this.receiverSetting,new IntentFilter(CConst.lang_change));

        list = (ArrayList<STA>)CUtil.getAllSTA();

        adapter = new StationAdapter(getApplicationContext(),list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an empty list. Otherwise position indexes list directly, so list
                // and grid must stay in step.
                if (list.size() == 0) return;
                Intent intent = new Intent(getApplicationContext(),StationMenuActivity.class);
                intent.putExtra("staId",list.get(position).staId);
                // The id is stored on MyApp as well as in the extra, because LogActivity reads the
                // current station from MyApp.
                MyApp.getInstance().setCurStaId(list.get(position).staId);
                startActivity(intent);
            }
        });



    }

    /**
     * Only the settings receiver is removed here; the rsms receiver is removed in onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.receiverSetting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Log.e("lang","oncreate");

        // Update resources for Context
        LanguageHelper.updateLocaleForContext(getApplicationContext());

        CUtil.toggleFullscreen(this.getWindow());


        registerReceiver(this.receiver,new IntentFilter(CConst.action_rsms));
        registerReceiver(this.receiverSetting,new IntentFilter(CConst.lang_change));

        // The request is asynchronous: onCreate carries on, and the answer arrives in
        // onRequestPermissionsResult.
        requestPer();

        list = (ArrayList<STA>)CUtil.getAllSTA();




        // A null list skips binding the grid, the header views and the icons.
        if(list != null) {

            Log.e("list", list.toString());

            gridview = (GridView) findViewById(R.id.grid);
            adapter = new StationAdapter(getApplicationContext(), list);
            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (list.size() == 0) return;
                    Intent intent = new Intent(getApplicationContext(), StationMenuActivity.class);
                    intent.putExtra("staId", list.get(position).staId);
                    MyApp.getInstance().setCurStaId(list.get(position).staId);

                    startActivity(intent);

                }
            });

            tv_panel_header = (TextView) findViewById(R.id.tv_panel_header);
            tv_date_header = (TextView) findViewById(R.id.digitalDate);

            tv_panel_header.setText(CUtil.getPrefStr(getApplicationContext(), CConst.panel_name));
            // Overwrites the panel name set on the line above with the formatted update_time
            // preference; onResume later sets the panel name on this view again.
            tv_panel_header.setText(CUtil.getCorrecttimeStr(getApplicationContext(), CUtil.getPrefStr(getApplicationContext(), CConst.update_time)));

            setupLangForBar();


        }

    }

    /**
     * From API level O, when any of SEND_SMS, READ_PHONE_STATE or WRITE_EXTERNAL_STORAGE is
     * missing, it requests those three plus READ_EXTERNAL_STORAGE. Below O, only SEND_SMS and
     * WRITE_EXTERNAL_STORAGE are checked and requested. Both paths use request code 0x7A.
     */
    private void requestPer() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // Permission is not granted; request the permission
                Log.e("PLAYGROUND", "Permission is not granted, requesting");

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE},
                        0x7A);

            }

        } else{
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED)
            {
                // Permission is not granted; request the permission
                Log.e("PLAYGROUND", "Permission is not granted, requesting");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        0x7A);

            }
        }
    }


    /**
     * The first denied entry in grantResults finishes this activity and stops the loop. An empty
     * array, as when the request is interrupted, passes as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults){
        switch (requestCode){
            // 0X7A is the same number as the 0x7A passed in requestPer.
            case 0X7A:
                for(int res: grantResults){
                    Log.e("PlAYGROUND", res + " ");
                    if(res != PackageManager.PERMISSION_GRANTED){
                        Log.e("PLAYGROUND", "Permission has been denied");
                        finish();
                        return;
                    }
                }
                Log.e("PLAYGROUND", "Permission has been granted");
                break;
        }
    }

    /**
     * Stops grid updates while the screen is hidden; onResume reloads the list anyway. Errors from
     * unregistering are swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            unregisterReceiver(this.receiver);
        }catch (Exception e){

        }
    }

    /**
     * Settings is opened for a result so onActivityResult can refresh the panel name when it
     * returns.
     */
    public void settingClick(View v){

        if ( v.getId() == R.id.setting) {

            Intent intent = new Intent(this,SettingActivity.class);

            startActivityForResult(intent,RESULT_SETTING);
        }
    }

    public void homeClick(View v){

        if(v.getId() == R.id.home){

        }
    }

    /**
     * Opens the map without closing this screen, unlike LogActivity's map button.
     */
    public void mapClick(View v){

        if ( v.getId() == R.id.maps) {
            Intent intent = new Intent(this,MapsActivity.class);

            startActivity(intent);
        }
    }

    /**
     * Loads fhome/fmap when toggle_lang is true, otherwise e_home/e_map. An unset preference
     * counts as false.
     */
    private void setupLangForBar() {
        ImageButton btn_home = (ImageButton) findViewById(R.id.home);
        ImageButton btn_maps = (ImageButton) findViewById(R.id.maps);


        if (CUtil.getPrefBool(this.getApplicationContext(),CConst.toggle_lang,false)){
            Glide.with(this.getApplicationContext()).load(R.drawable.fhome).fitCenter().into(btn_home);
            Glide.with(this.getApplicationContext()).load(R.drawable.fmap).fitCenter().into(btn_maps);
        }else{
            Glide.with(this.getApplicationContext()).load(R.drawable.e_home).fitCenter().into(btn_home);
            Glide.with(this.getApplicationContext()).load(R.drawable.e_map).fitCenter().into(btn_maps);
        }

    }

    /**
     * Refreshes the panel name whatever the result code, including a cancelled settings screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == RESULT_SETTING ){
            tv_panel_header.setText(CUtil.getPrefStr(getApplicationContext(),CConst.panel_name));
        }

    }


}
