package net.fenrevo.lites;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the app's language setting to a context's resources.
 */
public class LanguageHelper {

    /**
     * The context's resources use Persian when pref toggle_lang is on, else English.
     */
    public static void updateLocaleForContext(Context context) {
        // Only "fa" or "en"; the device language plays no part.
        Locale locale = new Locale(CUtil.getPrefBool(context, CConst.toggle_lang, false) ? "fa" : "en");
        Resources resources = context.getResources();
        // Copied from the current configuration, so every other setting is kept.
        Configuration config = new Configuration(resources.getConfiguration());
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
