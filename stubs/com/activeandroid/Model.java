/* Stand-in for ActiveAndroid's Model (ActiveAndroid is not served by any registry): base class of
   the app's table rows; save() inserts or updates the row, delete() removes it. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    /** Row id; null until the model is saved or loaded. Set by TableInfo.load. */
    Long id;

    public Model() {
    }

    public final Long getId() {
        return id;
    }

    /** Inserts the row when it has no id yet, else updates the row with its id. */
    public final Long save() {
        TableInfo info = ActiveAndroid.getTableInfo(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toContentValues(this);
        if (id == null) {
            // Throws on a failed insert; ActiveAndroid's save uses insert, which returns -1
            // instead.
            id = Long.valueOf(db.insertOrThrow(info.getTableName(), info.getIdName(), values));
        } else {
            db.update(info.getTableName(), values, info.getIdName() + " = ?",
                    new String[] { id.toString() });
        }
        return id;
    }

    public final void delete() {
        if (id == null) {
            return;
        }
        TableInfo info = ActiveAndroid.getTableInfo(getClass());
        ActiveAndroid.getDatabase().delete(info.getTableName(), info.getIdName() + " = ?",
                new String[] { id.toString() });
    }
}
