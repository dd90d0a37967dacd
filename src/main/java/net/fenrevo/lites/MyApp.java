package net.fenrevo.lites;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import models.SMS;
import models.STA;

/**
 * The application: starts the database, fills it on the first start, and remembers the station
 * picked on the grid or the map.
 */
public class MyApp extends Application {

    private static MyApp instance;

    /**
     * 0 until a station is picked; seeded stations start at 1.
     */
    private int curStaId = 0;

    public static MyApp getInstance() {
        return instance;
    }

    public int getCurStaId() {
        return curStaId;
    }

    public void setCurStaId(int curStaId) {
        this.curStaId = curStaId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must run before the getAllSTA query below.
        ActiveAndroid.initialize(this);

        // First start: the eight stations the grid draws, and the reply templates.
        if (CUtil.getAllSTA().isEmpty()) {
            // Runs only while the STA table is empty, and the templates load only then too. staIds
            // 1..8 sit at list positions 0..7.
            for (int staId = 1; staId <= 8; staId++) {
                new STA(staId, "", "black", null, "", "", "", "", 0, null, null).save();
            }
            loadTemplates();
        }
    }

    /**
     * Fills table SMS from res/raw/sms_templates: a header line, then one tab-separated row per
     * reply a station sends, in the columns Content, ValueChange, Power, LightColor, Sound,
     * FarsiText, EngText.
     */
    private void loadTemplates() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.sms_templates), "UTF-8"));
            try {
                // Skips the header line.
                reader.readLine();
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.trim().isEmpty()) continue;
                    // The -1 limit keeps trailing empty columns as "". Every non-blank line needs
                    // six tabs to fill all seven columns.
                    String[] f = line.split("\t", -1);
                    new SMS(f[0], f[1], f[2], f[3], f[4], f[5], f[6]).save();
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // On a read error, the templates saved so far stay.
            Log.e("MyApp", "templates " + e);
        }
    }
}
