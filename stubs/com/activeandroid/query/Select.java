// Stand-in for ActiveAndroid's Select (not served here): builds SELECT ... WHERE/GROUP BY/ORDER BY/LIMIT/OFFSET with bound where-arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.List;

public final class Select {
    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> {
        private final Class<T> type;
        private String where = "", groupBy = "", orderBy = "", limit = "", offset = "";
        private String[] args = new String[0];

        From(Class<T> type) {
            this.type = type;
        }

        /**
         * Each call replaces any earlier clause and its arguments, unlike ActiveAndroid's From,
         * which joins a second where to the first with AND and keeps both sets of arguments.
         */
        public From<T> where(String clause, Object... values) {
            where = " WHERE " + clause;
            args = new String[values.length];
            for (int i = 0; i < values.length; i++)
                args[i] = values[i] instanceof Boolean ? ((Boolean) values[i] ? "1" : "0") : String.valueOf(values[i]);
            return this;
        }

        public From<T> groupBy(String columns) {
            groupBy = " GROUP BY " + columns;
            return this;
        }

        public From<T> orderBy(String order) {
            orderBy = " ORDER BY " + order;
            return this;
        }

        public From<T> limit(int n) {
            limit = " LIMIT " + n;
            return this;
        }

        public From<T> offset(int n) {
            offset = " OFFSET " + n;
            return this;
        }

        public List<T> execute() {
            String lim = limit.isEmpty() && !offset.isEmpty() ? " LIMIT -1" : limit;
            return ActiveAndroid.query(type, where + groupBy + orderBy + lim + offset, args);
        }

        public T executeSingle() {
            List<T> rows = limit(1).execute();
            return rows.isEmpty() ? null : rows.get(0);
        }
    }
}
