/* Stand-in helper for ActiveAndroid (ActiveAndroid is not served by any registry): the metadata of
   one model class (table name, id column, @Column fields), read once from its annotations. Public
   only because the query classes live in another package. */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {

    private final Class<? extends Model> type;
    private final String tableName;
    private final String idName;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<String> columns = new ArrayList<String>();

    TableInfo(Class<? extends Model> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        this.type = type;
        this.tableName = table.name();
        this.idName = table.id();
        // Superclass fields first, then the class's own, each in declaration order.
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                sqlType(field); // rejects unsupported field types early
                field.setAccessible(true);
                fields.add(field);
                columns.add(column.name().length() == 0 ? field.getName() : column.name());
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idName;
    }

    /** Makes a new model (no-arg constructor) from the cursor's current row, id included. */
    public Model load(Cursor cursor) {
        Model model;
        try {
            Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            model = constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create " + type.getName()
                    + " (it needs a public no-arg constructor)", e);
        }
        int idIndex = cursor.getColumnIndex(idName);
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            model.id = Long.valueOf(cursor.getLong(idIndex));
        }
        for (int i = 0; i < fields.size(); i++) {
            int index = cursor.getColumnIndex(columns.get(i));
            if (index < 0) {
                continue;
            }
            Field field = fields.get(i);
            Class<?> t = field.getType();
            try {
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, Integer.valueOf(cursor.getInt(index)));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, Long.valueOf(cursor.getLong(index)));
                } else {
                    field.set(model, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        return model;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(tableName).append(" (").append(idName)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(", ").append(columns.get(i)).append(' ').append(sqlType(fields.get(i)));
        }
        return sql.append(')').toString();
    }

    ContentValues toContentValues(Model model) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < fields.size(); i++) {
            String column = columns.get(i);
            Object value;
            try {
                value = fields.get(i).get(model);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else {
                values.put(column, (String) value);
            }
        }
        return values;
    }

    /**
     * Only int, Integer, long, Long and String get a column type here; anything else throws while
     * the TableInfo is built. ActiveAndroid itself also stores boolean, float, double, byte[],
     * Model references and types with a registered TypeSerializer.
     */
    private static String sqlType(Field field) {
        Class<?> t = field.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class) {
            return "INTEGER";
        }
        if (t == String.class) {
            return "TEXT";
        }
        throw new IllegalArgumentException("Unsupported @Column type " + t.getName() + " of "
                + field.getDeclaringClass().getName() + "." + field.getName()
                + " (only int, Integer, long, Long and String)");
    }
}
