/*
 * Shows the message log for the station that MyApp holds as current. The screen has a header with
 * the station name and update time, a status line built from the newest non-empty value and power
 * among that station's messages, a light icon, and a list scrolled to its last entry. onCreate
 * loads everything once through CUtil queries. Two receivers redo the header or the whole screen
 * when broadcasts arrive, and a third closes the screen on the finish action. The header and list
 * receivers are registered in onCreate and onResume and unregistered in onPause; the finish
 * receiver stays registered until onDestroy.
 */
package net.fenrevo.lites;

import adapters.SMSAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import models.RSMS;
import models.STA;

public class LogActivity extends Activity {


    private TextView tv_name_time,tv_status_power;
    private ImageView chat_light;
    private STA sta;
    private ListView listview;
    private SMSAdapter adapter;
    private List<RSMS> data;
    private int  stationId = 0;
    private String name_time = "";
    private String status_power = "";
    /**
     * Rebuilds only the name/time header when the header action arrives. It returns early if the
     * views are not bound yet or the station row is missing. A null name or time becomes a single
     * space, so the two-line layout keeps both lines.
     */
    private BroadcastReceiver headerReceiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {
            if (tv_name_time == null) return;
            sta = CUtil.getSTAFromIndex(stationId);
            if(sta == null) return;
            name_time  = sta.name;

            // Name and time are joined by the platform line separator so they appear on separate
            // lines.
            String enter = System.getProperty("line.separator");
            String name = " ";
            String time = " ";
            if(sta.name != null){
                name = sta.name;
            }
            if(sta.time != null){
                time = CUtil.getCorrecttimeStr(getApplicationContext(),sta.time);
            }

            name_time  = name + enter + time;

            tv_name_time.setText(name_time);
        }
    };


    /**
     * Reloads this station's messages on the rsms action, then rebuilds the list, header, status
     * line and light icon, repeating the steps onCreate performs.
     */
    private BroadcastReceiver lvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //update listview from db

            Log.e("got sth", "abc");
            if (tv_name_time == null) return;
            Log.e("got sth", stationId + "");

            Log.e("got sth", intent.getIntExtra("staId", -1) + "");
            // Broadcasts for other stations are ignored. A missing staId extra reads as -1.
            if (intent.getIntExtra("staId", -1) != stationId) return;

            sta = CUtil.getSTAFromIndex(stationId);
            if(sta == null) return;

            data = CUtil.getRSMSFromStationId(stationId);

            //update listview
            Log.e("got sth", data.toString());

            if(data != null){
                Log.e("got sth", "adapter == null");

                // A new adapter wraps the fresh list on each broadcast; the old adapter is not
                // notified.
                adapter = new SMSAdapter(LogActivity.this,data);
                listview.setAdapter(adapter);

                toBottom();

            }

            //update header
            name_time  = sta.name;

            // With no messages, status_power keeps its previous text, so the status line is not
            // cleared.
            if(data.size() > 0){
                String enter = System.getProperty("line.separator");
                //update head name,date
                String name = " ";
                String time = " ";
                String value = " ";
                String power = " ";

                if(sta.name != null){
                    name = sta.name;
                }
                if(sta.time != null){
                    time = CUtil.getCorrecttimeStr(getApplicationContext(),sta.time);
                }

                name_time  = name + enter + time;

                //update status,power
                for (int i = data.size();i > 0;i--){
                    // Walks backward from the last entry, the one toBottom scrolls to, and keeps
                    // the first value that is neither null nor empty. For size 3 it checks indices
                    // 2, 1, 0, so values ["A", "", null] give "A". If none qualifies, the value
                    // stays a single space.
                    RSMS temp = data.get(i-1);
                    if(temp.value != null && !temp.value.equals("")){
                        value = temp.value;
                        break;
                    }
                }

                // Same backward search, this time for power, run independently, so value and power
                // may come from different messages.
                for (int i = data.size();i > 0;i--){
                    RSMS temp = data.get(i-1);
                    if(temp.power != null && !temp.power.equals("")){
                        power = temp.power;
                        break;
                    }
                }

                // Status line: latest value above latest power. For example, "A" and "B" give "A",
                // a line break, then "B".
                status_power  = value + enter + power;

            }

            tv_name_time.setText(name_time);
            tv_status_power.setText(status_power);
            // Glide loads whatever CUtil derives from sta.light into chat_light.
            Glide.with(getApplicationContext()).load(CUtil.getColorIdFromStringForChat(sta.light)).into(chat_light);

        }
    };

    /**
     * stationId comes from MyApp's current id, which MainActivity sets when a station cell is
     * tapped. Locale and fullscreen are applied after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        setupLangForBar();

        LanguageHelper.updateLocaleForContext(getApplicationContext());
        CUtil.toggleFullscreen(this.getWindow());

        // These registrations repeat in onResume; onPause unregisters the first two.
        registerReceiver(this.headerReceiver ,new IntentFilter(CConst.action_header));
        registerReceiver(this.lvReceiver,new IntentFilter(CConst.action_rsms));
        registerReceiver(this.receiver,new IntentFilter(CConst.action_finish));

        // Must be read before the lookups below; the receivers also compare against it later.
        stationId = MyApp.getInstance().getCurStaId();

        listview = (ListView) findViewById(R.id.listview);
        chat_light = (ImageView) findViewById(R.id.chat_light);
        tv_status_power = (TextView) findViewById(R.id.chat_sys_status);
        tv_name_time = (TextView) findViewById(R.id.chat_name_time);

        sta = CUtil.getSTAFromIndex(stationId);
        // Without a station row nothing is loaded: the list stays empty and the header keeps its
        // layout text.
        if(sta == null) return;

        data = CUtil.getRSMSFromStationId(stationId);

        if(data != null){
            adapter = new SMSAdapter(this,data);
            listview.setAdapter(adapter);


            toBottom();

            name_time  = sta.name;

            if(data.size() > 0){
                String enter = System.getProperty("line.separator");
                //update head name,date

                String name = " ";
                String time = " ";
                String value = " ";
                String power = " ";

                if(sta.name != null){
                    name = sta.name;
                }
                if(sta.time != null){
                    time = CUtil.getCorrecttimeStr(getApplicationContext(),sta.time);
                }

                name_time  = name + enter + time;

                //update status,power
                for (int i = data.size();i > 0;i--){
                    RSMS temp = data.get(i-1);
                    if(temp.value != null && !temp.value.equals("")){
                        value = temp.value;
                        break;
                    }
                }

                for (int i = data.size();i > 0;i--){
                    RSMS temp = data.get(i-1);
                    if(temp.power != null && !temp.power.equals("")){
                        power = temp.power;
                        break;
                    }
                }

                status_power  = value + enter + power;

            }

            tv_name_time.setText(name_time);
            tv_status_power.setText(status_power);

            Glide.with(this.getApplicationContext()).load(CUtil.getColorIdFromStringForChat(sta.light)).fitCenter().into(chat_light);
        }


    }

    /**
     * Posts the scroll so it runs after the ListView has processed the newly set adapter. With
     * zero items the index passed is -1.
     */
    private void toBottom() {
        listview.post(new Runnable() {
            @Override
            public void run() {
                listview.setSelection(listview.getCount() - 1);

            }
        });
    }

    /**
     * Stops the two update receivers while the screen is hidden, and any exception from
     * unregistering is swallowed. The finish receiver stays registered, so a finish broadcast
     * still closes a paused screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
        unregisterReceiver(this.headerReceiver);
        unregisterReceiver(this.lvReceiver);
        }catch (Exception e){

        }
    }

    /**
     * Reapplies locale, fullscreen and the bar icons, since the language toggle may have changed
     * on another screen, and re-registers the update receivers. Data is not reloaded here, so
     * messages that arrived while paused appear only on the next rsms broadcast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LanguageHelper.updateLocaleForContext(getApplicationContext());
        CUtil.toggleFullscreen(this.getWindow());
        setupLangForBar();
        registerReceiver(this.headerReceiver ,new IntentFilter(CConst.action_header));
        registerReceiver(this.lvReceiver,new IntentFilter(CConst.action_rsms));

    }
    /**
     * Home delegates to CUtil.broadcastFinish instead of calling finish() directly.
     */
    public void homeClick(View v){
        if ( v.getId() == R.id.home) {
            CUtil.broadcastFinish(this);
        }
    }

    /**
     * The map screen is started first, then CUtil.broadcastFinish is called.
     */
    public void mapClick(View v){
        if ( v.getId() == R.id.maps) {
            Intent intent = new Intent(this,MapsActivity.class);
            startActivity(intent);
            CUtil.broadcastFinish(this);
        }
    }

    /**
     * Loads fhome/fmap when the toggle_lang preference is true, otherwise e_home/e_map. An unset
     * preference counts as false.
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
     * Closes the activity on the finish action; it is registered only in onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override

        public void onReceive(Context context, Intent intent) {

            finish();

        }
    };
    /**
     * Removes the finish receiver; a failure here is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(this.receiver);
        }catch (Exception e){

        }
    }
}
