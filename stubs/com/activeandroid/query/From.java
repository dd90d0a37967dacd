/* Stand-in for ActiveAndroid's From query part (ActiveAndroid is not served by any registry): the
   table, WHERE and ORDER BY of a Select or Delete, run on ActiveAndroid's SQLite database. */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> table;
    private final boolean delete;
    private final List<String> clauses = new ArrayList<String>();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    From(Class<? extends Model> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    /** Raw SQL condition with ? placeholders; a second call is joined with AND. */
    public From where(String clause, Object... whereArgs) {
        clauses.add(clause);
        if (whereArgs != null) {
            for (Object arg : whereArgs) {
                args.add(arg.toString());
            }
        }
        return this;
    }

    /** Raw SQL ORDER BY text, e.g. "StaId ASC". */
    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    /** Select: the matching rows as new models (never null). Delete: deletes them, returns []. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        TableInfo info = ActiveAndroid.getTableInfo(table);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        String[] bindArgs = args.toArray(new String[args.size()]);
        if (delete) {
            db.delete(info.getTableName(), whereSql(), bindArgs);
            // ActiveAndroid returns null for a Delete; this stub returns an empty list.
            return new ArrayList<T>();
        }
        return (List<T>) query(info, db, selectSql(info), bindArgs);
    }

    /** Select only: the first matching row, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (delete) {
            throw new IllegalStateException("executeSingle() is for Select queries only");
        }
        TableInfo info = ActiveAndroid.getTableInfo(table);
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        List<Model> rows = query(info, db, selectSql(info) + " LIMIT 1",
                args.toArray(new String[args.size()]));
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    private static List<Model> query(TableInfo info, SQLiteDatabase db, String sql, String[] args) {
        List<Model> result = new ArrayList<Model>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // Each row is a fresh object; ActiveAndroid reuses cached instances for rows it
                // already holds.
                result.add(info.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private String selectSql(TableInfo info) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(info.getTableName());
        String where = whereSql();
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.trim().length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    private String whereSql() {
        if (clauses.isEmpty()) {
            return null;
        }
        if (clauses.size() == 1) {
            return clauses.get(0);
        }
        StringBuilder where = new StringBuilder();
        for (String clause : clauses) {
            if (where.length() > 0) {
                where.append(" AND ");
            }
            where.append('(').append(clause).append(')');
        }
        return where.toString();
    }
}
