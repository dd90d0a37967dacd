/* Stand-in for ActiveAndroid's ActiveAndroid class (ActiveAndroid is not served by any registry):
   opens the database named in the manifest meta-data (AA_DB_NAME, AA_DB_VERSION, AA_MODELS) and
   creates the listed models' tables. */
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActiveAndroid {

    private static SQLiteOpenHelper helper;
    private static SQLiteDatabase database;
    private static Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private ActiveAndroid() {
    }

    /**
     * Opens the app's database and creates every AA_MODELS table that is missing. Calling it again
     * (e.g. for the next test's Application) closes the database opened before.
     */
    public static synchronized void initialize(Context context) {
        Bundle meta;
        try {
            meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the manifest meta-data", e);
        }
        if (meta == null) {
            meta = new Bundle();
        }
        String name = meta.getString("AA_DB_NAME", "Application.db");
        int version = meta.getInt("AA_DB_VERSION", 1);

        Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();
        List<TableInfo> ordered = new ArrayList<TableInfo>();
        // Without AA_MODELS no table is made here, whereas ActiveAndroid scans the app for Model
        // subclasses.
        String models = meta.getString("AA_MODELS");
        if (models != null) {
            for (String className : models.split(",")) {
                className = className.trim();
                if (className.length() == 0) {
                    continue;
                }
                Class<? extends Model> type;
                try {
                    type = Class.forName(className).asSubclass(Model.class);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("AA_MODELS class not found: " + className, e);
                }
                TableInfo info = new TableInfo(type);
                infos.put(type, info);
                ordered.add(info);
            }
        }

        if (helper != null) {
            helper.close();
        }
        database = null;
        tables = infos;
        helper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created (if missing) after every open, see below.
            }

            // Does nothing on a version bump; ActiveAndroid runs its assets/migrations scripts
            // here.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = helper.getWritableDatabase();
        for (TableInfo info : ordered) {
            db.execSQL(info.createTableSql());
        }
        database = db;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(context) has not been called");
        }
        return database;
    }

    /** Metadata of a model class listed in AA_MODELS. */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            throw new IllegalStateException(type.getName()
                    + " is not listed in the AA_MODELS meta-data (or initialize was not called)");
        }
        return info;
    }
}
