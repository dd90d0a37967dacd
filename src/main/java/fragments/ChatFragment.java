/*
 * Shows the message list and header for one station, picked by the id passed to newInstance.
 * onCreateView reads that id from the arguments and loads the STA record and its RSMS list through
 * CUtil. It then fills the list, the name-and-time line, the value-and-power line and the light
 * icon. While the fragment is resumed, two broadcast receivers refresh it: one rebuilds only the
 * header text, and the other reloads everything when the broadcast's staId matches.
 */
package fragments;

import adapters.SMSAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import models.RSMS;
import models.STA;

import net.fenrevo.lites.CConst;
import net.fenrevo.lites.CUtil;
import net.fenrevo.lites.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ChatFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChatFragment extends Fragment {
    private ListView listview;
    private SMSAdapter adapter;
    private List<RSMS> data;
    private ImageView chat_light;
    /**
     * Stays 0 when no arguments were set, so the fragment then shows whatever CUtil returns for
     * index 0.
     */
    private int stationId = 0;
    private STA sta;
    /**
     * These texts keep their last value between refreshes. status_power is rebuilt only for a
     * non-empty list, so an empty reload shows the previous value line again, or an empty string
     * on first load.
     */
    private String name_time = "";
    private String status_power = "";
    private TextView tv_status_power, tv_name_time;

    /**
     * Posting delays the selection until the ListView has taken in its new adapter, so getCount
     * counts the new rows; selecting row getCount() - 1 scrolls the newest message into view.
     */
    private void toBottom() {
        listview.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                listview.setSelection(listview.getCount() - 1);
            }
        });
    }

    private static final String ARG_STA_ID = "staId";

    /**
     * The id goes into the argument bundle, which the framework keeps when it re-creates the
     * fragment; a plain field would be lost.
     */
    public static ChatFragment newInstance(int staId) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STA_ID, staId);
        fragment.setArguments(args);
        return fragment;
    }

    private BroadcastReceiver headerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The views are bound in onCreateView; this check skips the refresh until they exist.
            if (tv_name_time != null) {
                sta = CUtil.getSTAFromIndex(stationId);
                if (sta != null) {
                    name_time = sta.name;
                    // Builds two lines, name then time, putting a single space in place of a null
                    // part. For name "North" and a time string "10:05", the header reads "North",
                    // a line break, then "10:05".
                    String line_break = System.getProperty("line.separator");
                    String name = " ", time = " ";
                    if (sta.name != null) name = sta.name;
                    if (sta.time != null)
                        time = CUtil.getCorrecttimeStr(getActivity().getApplicationContext(), sta.time);
                    name_time = name + line_break + time;
                    tv_name_time.setText(name_time);
                }
            }
        }
    };

    private BroadcastReceiver lvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("got sth", "abc");
            if (tv_name_time != null) {
                Log.e("got sth", "" + stationId);
                Log.e("got sth", "" + intent.getIntExtra("staId", -1));
                // A broadcast without the staId extra reads as -1 and is ignored unless this
                // fragment's own id is -1.
                if (intent.getIntExtra("staId", -1) == stationId) {
                    sta = CUtil.getSTAFromIndex(stationId);
                    if (sta != null) {
                        // Each matching broadcast fetches the list again and sets a new SMSAdapter
                        // rather than updating the old one, then scrolls to the last message.
                        data = CUtil.getRSMSFromStationId(stationId);
                        Log.e("got sth", String.valueOf(data));
                        if (data != null) {
                            Log.e("got sth", "adapter == null");
                            adapter = new SMSAdapter(getActivity(), data);
                            listview.setAdapter(adapter);
                            toBottom();
                        }
                        // Unlike onCreateView, this path sets the header text and icon even when
                        // the fetched list is null; for a null or empty list, name_time is just
                        // the station name.
                        name_time = sta.name;
                        if (data != null && data.size() > 0) {
                            String line_break = System.getProperty("line.separator");
                            RSMS rsms = data.get(data.size() - 1);
                            String name = " ", time = " ", value = " ", power = " ";
                            if (sta.name != null) name = sta.name;
                            if (sta.time != null)
                                time = CUtil.getCorrecttimeStr(getActivity().getApplicationContext(), sta.time);
                            name_time = name + line_break + time;
                            if (rsms.value != null) value = rsms.value;
                            if (rsms.power != null) power = rsms.power;
                            status_power = value + line_break + power;

                        }
                        tv_name_time.setText(name_time);
                        tv_status_power.setText(status_power);
                        // CUtil.getColorIdFromStringForChat maps the record's light string to an
                        // image reference, which Glide loads into chat_light.
                        Glide.with(getActivity().getApplicationContext()).load(CUtil.getColorIdFromStringForChat(sta.light)).into(chat_light);
                    }
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps both receivers active only while the
        // fragment is resumed. The two calls must stay paired, because Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        getActivity().registerReceiver(headerReceiver, new IntentFilter(CConst.action_header));
        getActivity().registerReceiver(lvReceiver, new IntentFilter(CConst.action_rsms));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(headerReceiver);
        getActivity().unregisterReceiver(lvReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        listview = (ListView) view.findViewById(R.id.listview);
        chat_light = (ImageView) view.findViewById(R.id.chat_light);
        tv_status_power = (TextView) view.findViewById(R.id.chat_sys_status);
        tv_name_time = (TextView) view.findViewById(R.id.chat_name_time);
        if (getArguments() != null) {
            stationId = getArguments().getInt(ARG_STA_ID);
        }
        // The first fill sets the header and icon only when both the record and its message list
        // are non-null, which is stricter than the lvReceiver path.
        sta = CUtil.getSTAFromIndex(stationId);
        if (sta != null) {
            data = CUtil.getRSMSFromStationId(stationId);
            if (data != null) {
                adapter = new SMSAdapter(getActivity(), data);
                listview.setAdapter(adapter);
                toBottom();
                name_time = sta.name;
                if (data.size() > 0) {
                    String line_break = System.getProperty("line.separator");
                    // The status line comes from the newest message, the last element of the list,
                    // with its value on the first line and its power on the second.
                    RSMS rsms = data.get(data.size() - 1);
                    String name = " ", time = " ", value = " ", power = " ";
                    if (sta.name != null) name = sta.name;
                    if (sta.time != null)
                        time = CUtil.getCorrecttimeStr(getActivity().getApplicationContext(), sta.time);
                    name_time = name + line_break + time;
                    if (rsms.value != null) value = rsms.value;
                    if (rsms.power != null) power = rsms.power;
                    status_power = value + line_break + power;

                }
                tv_name_time.setText(name_time);
                tv_status_power.setText(status_power);
                Glide.with(getActivity().getApplicationContext()).load(CUtil.getColorIdFromStringForChat(sta.light)).into(chat_light);
            }
        }
        return view;
    }

}
