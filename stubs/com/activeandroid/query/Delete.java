/* Stand-in for ActiveAndroid's Delete query (ActiveAndroid is not served by any registry):
   new Delete().from(Model.class).where(...).execute(). */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public Delete() {
    }

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
