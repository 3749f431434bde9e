// Stand-in for ActiveAndroid's Model (not served here): one row of a @Table class; Id is null until the first save.
package com.activeandroid;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class Model {
    Long id;

    public final Long getId() {
        return id;
    }

    /**
     * Returns nothing, whereas ActiveAndroid's save returns the row's Id.
     */
    public final void save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : ActiveAndroid.columns(getClass())) {
                String k = ActiveAndroid.name(f);
                Object v = f.get(this);
                if (v == null) values.putNull(k);
                else if (v instanceof Date) values.put(k, ((Date) v).getTime());
                else if (v instanceof Boolean) values.put(k, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(k, ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(k, ((Number) v).longValue());
                else values.put(k, v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String table = ActiveAndroid.table(getClass());
        if (id == null) id = ActiveAndroid.db(getClass()).insertOrThrow(table, null, values);
        else ActiveAndroid.db(getClass()).update(table, values, "Id = ?", new String[] {String.valueOf(id)});
    }

    public final void delete() {
        ActiveAndroid.db(getClass()).delete(ActiveAndroid.table(getClass()), "Id = ?", new String[] {String.valueOf(id)});
    }
}
