// Stand-in for ActiveAndroid (not served here): a small ORM over the app's SQLite database; tables are made on first use.
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ActiveAndroid {
    private static SQLiteDatabase db;
    private static final Set<Class<?>> made = new HashSet<>();

    public static void initialize(Context context) {
        dispose();
        // The file name is fixed here, whereas ActiveAndroid reads it from the AA_DB_NAME manifest
        // entry, with Application.db as the default.
        db = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
    }

    public static void dispose() {
        if (db != null) db.close();
        db = null;
        made.clear();
    }

    static String table(Class<?> type) {
        return type.getAnnotation(Table.class).name();
    }

    static String name(Field f) {
        return f.getAnnotation(Column.class).name();
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field f : type.getDeclaredFields()) if (f.isAnnotationPresent(Column.class)) fields.add(f);
        return fields;
    }

    static SQLiteDatabase db(Class<?> type) {
        // ActiveAndroid's open helper instead creates every model table when the database is first
        // made and runs migration scripts on a version change; here no table is ever altered.
        if (made.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type) + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : columns(type)) {
                Class<?> t = f.getType();
                sql.append(", ").append(name(f)).append(t == String.class ? " TEXT" : t == float.class || t == double.class ? " REAL" : " INTEGER");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    /** Rows of SELECT * FROM the type's table followed by tail, with args bound. */
    public static <T extends Model> List<T> query(Class<T> type, String tail, String[] args) {
        List<T> rows = new ArrayList<>();
        try (Cursor c = db(type).rawQuery("SELECT * FROM " + table(type) + tail, args)) {
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                row.id = c.getLong(c.getColumnIndexOrThrow("Id"));
                for (Field f : columns(type)) {
                    Object v = read(c, c.getColumnIndexOrThrow(name(f)), f.getType());
                    if (v != null || !f.getType().isPrimitive()) f.set(row, v);
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (c.isNull(i)) return null;
        if (t == int.class) return c.getInt(i);
        if (t == long.class) return c.getLong(i);
        if (t == boolean.class) return c.getInt(i) != 0;
        if (t == float.class) return c.getFloat(i);
        if (t == double.class) return c.getDouble(i);
        if (t == Date.class) return new Date(c.getLong(i));
        return c.getString(i);
    }
}
