/*
 * Station screen for the staId passed in its intent, 0 when the extra is absent. It places a
 * station menu fragment and a chat fragment into two containers, and replaces the menu with the
 * station setting fragment when the menu calls moveToSettingPage through its listener. The header
 * and bar icons follow the same preference-driven setup as the map screen. The navigation buttons
 * either finish this screen or start another one and then finish.
 */
package net.fenrevo.lites;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fragments.ChatFragment;
import fragments.FragmentStationMenu;
import fragments.FragmentStationSetting;

public class StationActivity extends AppCompatActivity implements FragmentStationMenu.OnFragmentInteractionListener, FragmentStationSetting.OnFragmentSettingInteractionListener  {

    private FragmentManager fragmentManager;
    private TextView tv_panel_header,tv_date_header;
    private int staId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station);
        LanguageHelper.updateLocaleForContext(getApplicationContext());
        CUtil.toggleFullscreen(getWindow());

        tv_panel_header = (TextView)findViewById(R.id.tv_panel_header);
        tv_date_header = (TextView)findViewById(R.id.digitalDate);

        tv_panel_header.setText(CUtil.getPrefStr(getApplicationContext(),
                CConst.panel_name));
        tv_date_header.setText(CUtil.getCorrectDateStr(getApplicationContext()));

        staId = getIntent().getIntExtra("staId",0);


        fragmentManager = getSupportFragmentManager();
        // A recreated activity gets its fragments back from the saved state, so they are added
        // only on the first creation.
        if (savedInstanceState == null) {
            FragmentStationMenu menuFrag = FragmentStationMenu.newInstance(staId);

            fragmentManager.beginTransaction().add(R.id.station_container,menuFrag).commit();


            //setup chat
            ChatFragment chatFrag = ChatFragment.newInstance(staId);
            fragmentManager.beginTransaction().add(R.id.chat_container,chatFrag).commit();
        }
        setupLangForBar();
    }

    private void setupLangForBar(){
        // As in MapsActivity, the icons change only when toggle_lang is on.
        if(CUtil.getPrefBool(getApplicationContext(),CConst.toggle_lang,false)) {
            ImageButton btn_home = (ImageButton) findViewById(R.id.home);
            ImageButton btn_maps = (ImageButton) findViewById(R.id.maps);

            Glide.with(getApplicationContext()).load(R.drawable.fhome).fitCenter().into(btn_home);
            Glide.with(getApplicationContext()).load(R.drawable.fmap).fitCenter().into(btn_maps);
        }
    }

    @Override
    public void moveToMenuPage(int staId) {
    }

    @Override
    public void moveToSettingPage(int staId) {
        // change fragment to station setting
        FragmentStationSetting settingFrag = FragmentStationSetting.newInstance(staId);

        // The transaction is added to the back stack, so Back returns to the menu fragment instead
        // of closing the activity.
        fragmentManager.beginTransaction().replace(R.id.station_container,settingFrag).addToBackStack(null).commit();

    }
    /**
     * Home only finishes this screen, while the map and settings buttons start their activity
     * first and then finish.
     */
    public void homeClick(View v){
        if (v.getId() == R.id.home)
            finish();
    }
    public void mapClick(View v){
        if (v.getId() == R.id.maps) {

            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);
            finish();
        }
    }
    public void settingClick(View v){
        if (v.getId() == R.id.setting) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
