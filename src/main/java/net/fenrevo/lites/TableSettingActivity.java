/*
 * Displays every STA record in a list through SettingAdapter, saves them all and closes when the
 * save button is pressed, and offers navigation to the settings and map screens. A receiver
 * registered in onCreate and removed in onDestroy finishes the activity whenever a
 * CConst.action_finish broadcast arrives, so other screens can close it. Locale, fullscreen mode
 * and the bar icon set are applied on creation and again on every resume.
 */
package net.fenrevo.lites;

import adapters.SettingAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import models.STA;

public class TableSettingActivity extends AppCompatActivity{
    private TextView tv_date_header;
    private ArrayList<STA> list;

    private SettingAdapter adapter;
    private ListView listview;

    /**
     * Finishes on any intent delivered to it; only the CConst.action_finish filter registered in
     * onCreate routes intents here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_setting);

        LanguageHelper.updateLocaleForContext(getApplicationContext());
        CUtil.toggleFullscreen(this.getWindow());

        tv_date_header = (TextView) this.findViewById(R.id.digitalDate);
        tv_date_header.setText(CUtil.getCorrectDateStr(getApplicationContext()));
        // Registered before the empty-list return, so the activity still closes on a finish
        // broadcast when no stations exist.
        registerReceiver(receiver, new IntentFilter(CConst.action_finish));
        // Raw cast; a ClassCastException follows if getAllSTA returns a List that is not an
        // ArrayList.
        list = (ArrayList) CUtil.getAllSTA();
        // With no stations the list gets no adapter and setupLangForBar is skipped here, though
        // onResume, which runs after onCreate, still applies it.
        if(list.size() == 0){
            return;
        }
        listview = (ListView) this.findViewById(R.id.table_list);
        adapter = new SettingAdapter(getApplicationContext(),  list);
        listview.setAdapter(adapter);

        this.setupLangForBar();
    }

    public void cancelClick(View view)
    {
        if (view.getId() == R.id.btn_cancel)
        {
            finish();
        }
    }

    public void  saveClick(View view){
        if (view.getId() == R.id.btn_save)
        {
            // Each STA persists itself in list order before the screen closes; with an empty list
            // nothing is saved.
            for (int i=0;i<list.size();i++) {
                list.get(i).save();
            }

            finish();
        }
    }

    public void settingClick(View view) {
        if (view.getId() == R.id.setting)
        {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);

            // Finishing after the start means going back from SettingActivity does not return to
            // this screen.
            finish();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        LanguageHelper.updateLocaleForContext(getApplicationContext());
        CUtil.toggleFullscreen(this.getWindow());
        // Reapplied on every resume so the bar icons follow a language toggle changed on another
        // screen.
        setupLangForBar();
    }


    public void homeClick(View view) {
        if (view.getId() == R.id.home)
        {
            CUtil.broadcastFinish(this);
        }
    }

    public void mapClick(View view) {
        if (view.getId() == R.id.maps)
        {
            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);

            CUtil.broadcastFinish(this);
        }
    }

    private void setupLangForBar() {
        ImageButton btn_home = (ImageButton) this.findViewById(R.id.home);
        ImageButton btn_maps = (ImageButton) this.findViewById(R.id.maps);

        // getPrefBool defaults to false, so when toggle_lang was never stored the e_ drawables are
        // shown.
        if (CUtil.getPrefBool(getApplicationContext(), CConst.toggle_lang, false) == true) {
            Glide.with(getApplicationContext()).load(R.drawable.fhome).fitCenter().into(btn_home);
            Glide.with(getApplicationContext()).load(R.drawable.fmap).fitCenter().into(btn_maps);
        }
        else {
            Glide.with(getApplicationContext()).load(R.drawable.e_home).fitCenter().into(btn_home);
            Glide.with(getApplicationContext()).load(R.drawable.e_map).fitCenter().into(btn_maps);
        }
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so destruction always completes.
        try{
            unregisterReceiver(receiver);
        }
        catch(Exception e){}
    }

}
