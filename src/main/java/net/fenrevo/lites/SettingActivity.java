/*
 * Settings screen that edits the panel name, toggles the Persian date, marker labels, interface
 * language and fullscreen, picks notification tones, and backs up or restores data through a file
 * picker. Each toggle is loaded from its preference and writes back on change; the language toggle
 * also broadcasts the change and recreates the screen. The results of the three pickers return
 * through onActivityResult, told apart by FILE_CODE, DIR_CODE and req_code. The tone case uses the
 * type field set by the button that opened the picker. A receiver finishes the screen when a
 * CConst.action_finish broadcast arrives.
 */
package net.fenrevo.lites;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.nononsenseapps.filepicker.FilePickerActivity;

public class SettingActivity extends AppCompatActivity  {

    private TextView    tv_panel_header, tv_date_header;
    private EditText    panel;
    private ToggleButton tongle_persian, toggle_marker, toggle_lang, toggle_full;
    /**
     * These codes and req_code must all differ, because onActivityResult dispatches on the request
     * code alone.
     */
    public static int FILE_CODE = 10;
    public static int DIR_CODE = 11;

    private Uri alert, warning, notice;
    /**
     * Registered for CConst.action_finish in onCreate and removed in onDestroy.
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
        setContentView(R.layout.activity_setting);
        CUtil.toggleFullscreen(getWindow());

        panel = (EditText) findViewById(R.id.et_panel_name);
        tv_panel_header = (TextView) findViewById(R.id.tv_panel_header);
        tv_date_header = (TextView) findViewById(R.id.digitalDate);
        tongle_persian = (ToggleButton) findViewById(R.id.tongle_persian);
        toggle_marker = (ToggleButton) findViewById(R.id.tongle_titleonmarker);
        toggle_lang = (ToggleButton) findViewById(R.id.toggle_lang);
        toggle_full = (ToggleButton)findViewById(R.id.toggle_full);

        this.panel.setText(CUtil.getPrefStr(getApplicationContext(),
                CConst.panel_name));
        tv_panel_header.setText(CUtil.getPrefStr(getApplicationContext(),
                CConst.panel_name));
        tv_date_header.setText(CUtil.getCorrectDateStr(getApplicationContext()));

        // States are set before any listener is attached. Loading them therefore writes no
        // preferences and does not trigger the language toggle's restart, which would otherwise
        // recreate the screen on every onCreate.
        tongle_persian.setChecked(CUtil.getPrefBool(getApplicationContext(), CConst.tongle_persian, false));
        // Defaults here must agree with those used where each preference is read, for example
        // togle_marker true in MapsActivity.
        toggle_marker.setChecked(CUtil.getPrefBool(getApplicationContext(), CConst.togle_marker, true));
        toggle_lang.setChecked(CUtil.getPrefBool(getApplicationContext(), CConst.toggle_lang, false));
        toggle_full.setChecked(CUtil.getPrefBool(getApplicationContext(), CConst.fullscreen, true));

        tongle_persian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CUtil.savePrefBool(getApplicationContext(), CConst.tongle_persian, isChecked);
                // The header date is rebuilt at once so it reflects the new setting.
                tv_date_header.setText(CUtil.getCorrectDateStr(getApplicationContext()));
            }
        });

        toggle_marker.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CUtil.savePrefBool(getApplicationContext(), CConst.togle_marker, isChecked);
            }
        });

        toggle_lang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved first, then the change is broadcast, the locale updated
                // and CConst.lang_change marked in preferences. The screen is recreated last so
                // its text loads in the new language.
                CUtil.savePrefBool(getApplicationContext(), CConst.toggle_lang, isChecked);
                broadcastLangChanged(getApplicationContext());
                LanguageHelper.updateLocaleForContext(getApplicationContext());
                CUtil.savePrefBool(getApplicationContext(), CConst.lang_change, true);
                restartActivity();
            }
        });

        toggle_full.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CUtil.savePrefBool(getApplicationContext(), CConst.fullscreen, isChecked);
                // Applied to this window at once; other screens apply it when they call
                // toggleFullscreen during creation or resume.
                CUtil.toggleFullscreen(getWindow());

            }
        });


        setupLangForBar();
        registerReceiver(receiver, new IntentFilter(CConst.action_finish));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so returning from the pickers or from other screens shows the
        // current language, fullscreen mode and bar icons.
        LanguageHelper.updateLocaleForContext(getApplicationContext());
        CUtil.toggleFullscreen(getWindow());

        setupLangForBar();
    }

    public void homeClick(View v) {
        if (v.getId() == R.id.home) {

            // Unlike the home buttons of the other screens, this one calls CUtil.broadcastFinish
            // rather than finish().
            CUtil.broadcastFinish(this);
        }
    }

    public void mapClick(View v) {
        if (v.getId() == R.id.maps) {
            // The map is started before the finish broadcast is sent.
            Intent intent = new Intent(this, MapsActivity.class);
            startActivity(intent);
            CUtil.broadcastFinish(this);
        }
    }

    private void setupLangForBar() {
        // Both branches set the icons, so switching the language back restores the e_home and
        // e_map images as well.
        final ImageButton btn_home = (ImageButton) findViewById(R.id.home);
        final ImageButton btn_maps = (ImageButton) findViewById(R.id.maps);
        if (CUtil.getPrefBool(getApplicationContext(), CConst.toggle_lang, false)) {

            Glide.with(getApplicationContext()).load(R.drawable.fhome).fitCenter().into(btn_home);
            Glide.with(getApplicationContext()).load(R.drawable.fmap).fitCenter().into(btn_maps);
        } else {
            Glide.with(getApplicationContext()).load(R.drawable.e_home).fitCenter().into(btn_home);
            Glide.with(getApplicationContext()).load(R.drawable.e_map).fitCenter().into(btn_maps);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that exception is swallowed here.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public void settingClick(View v) {
        if (v.getId() == R.id.setting) {
            // Already on settings, so the settings button does nothing.
            return;
        }
    }

    public void saveClick(View v) {
        if (v.getId() == R.id.save) {
            // The name is stored only on save, and the other screens read it when they are
            // created.
            CUtil.savePref(getApplicationContext(), CConst.panel_name,
                    this.panel.getText().toString());
            finish();
        }
    }

    public void exportClick(View v) {
        if (v.getId() == R.id.export) {
            Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);

            // pick a single directory, creating directories is allowed
            i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
            i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
            // MODE_DIR makes the picker return a directory, whose path onActivityResult passes to
            // CUtil.backup.
            i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

            // Configure initial directory.
            i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
            startActivityForResult(i, DIR_CODE);
        }
    }

    public void importClick(View v) {
        if (v.getId() == R.id.restore) {
            Intent i = new Intent(getApplicationContext(), FilePickerActivity.class);

// pick a single file, creating directories is allowed
            i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
            i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
            // MODE_FILE returns one file for restore; both pickers start at the external storage
            // root.
            i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);

// Configure initial directory.
            i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
            startActivityForResult(i, FILE_CODE);
        }
    }

    public void stationSettingClick(View view) {
        if (view.getId() == R.id.station_setting) {
            Intent intent = new Intent(getApplicationContext(),TableSettingActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {


        /* manage file path : start */

        if (requestCode == DIR_CODE && result == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Log.e("dir", uri.toString());
            // The picker's uri is reduced to its path before it reaches CUtil.backup.
            CUtil.backup(getApplicationContext(),uri.getPath());
        }
        if (requestCode == FILE_CODE && result == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Log.e("file", uri.toString());
            // The extension is checked on the full uri string, and a file that fails the check is
            // ignored without a message. After a restore, the locale is reapplied, the screen
            // recreated and a language change broadcast, the same steps the language toggle takes.
            if(CUtil.isValidExtension(uri.toString())){
                CUtil.restore(getApplicationContext(),uri.getPath());
                LanguageHelper.updateLocaleForContext(getApplicationContext());
                restartActivity();
                broadcastLangChanged(getApplicationContext());
            }
        }


        /* manage file path : end */

        /* manage sound : start */

        if (requestCode == req_code && result == Activity.RESULT_OK) {
            // sound uri:
            Uri sound = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

            // The picker returns no uri when Silent is chosen, and the old tone preference is then
            // kept.
            if (sound == null) {
                return;
            }

            String sound_string = sound.toString();
            // type is an instance field that is not saved with the activity state. While it is
            // still "", none of the three keys match and nothing is saved.
            if (type.equals(CConst.beep)) {
                CUtil.savePref(getApplicationContext(), CConst.beep, sound_string);
            }
            if (type.equals(CConst.longbeep)) {
                CUtil.savePref(getApplicationContext(), CConst.longbeep, sound_string);
            }
            if (type.equals(CConst.siren)) {
                CUtil.savePref(getApplicationContext(), CConst.siren, sound_string);
            }

        }

        /* manage sound : end */

    }

    private void restartActivity(){
        // Relaunching with this activity's own intent rebuilds it so its resources load under the
        // updated locale.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private void broadcastLangChanged(Context c){
        Intent intent = new Intent();
        // CConst.lang_change serves both as this broadcast action and as a preference key in the
        // language toggle's listener.
        intent.setAction(CConst.lang_change);
        c.sendBroadcast(intent);
    }
    /* Tone Manager Section. Start */
    public static int req_code = 5;
    /**
     * Holds the preference key of the tone being picked, set by alertClick, warningClick or
     * noticeClick before the picker opens.
     */
    public String type = "";

    public void alertClick(View v) {
        // The alert button maps to the siren key, warning to longbeep and notice to beep.
        type = CConst.siren;
        String old = CUtil.getPrefStr(getApplicationContext(), CConst.siren);
        openToneSelection(type, Uri.parse(old));
    }

    public void warningClick(View v) {
        type = CConst.longbeep;
        String old = CUtil.getPrefStr(getApplicationContext(), CConst.longbeep);
        openToneSelection(type, Uri.parse(old));
    }

    public void noticeClick(View v) {
        type = CConst.beep;
        String old = CUtil.getPrefStr(getApplicationContext(), CConst.beep);
        openToneSelection(type, Uri.parse(old));
    }


    private void openToneSelection(String message, Uri uri) {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone For "
                + message);
        // The null existing-uri extra is replaced below when a previous tone uri is given, so the
        // picker can preselect it.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        if (uri != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
        }
        startActivityForResult(intent, req_code);
    }

    /* Tone Manager Section. End */


}
