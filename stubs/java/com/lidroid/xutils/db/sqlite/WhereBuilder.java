// Small replacement of xUtils 2's WhereBuilder for this app; not the xUtils library.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A WHERE clause of "column = value" terms (the only operator the app uses) joined by AND; values become bound parameters. */
public class WhereBuilder {

    private final List<Object[]> terms = new ArrayList<Object[]>(); // {column, value}

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (!"=".equals(op)) {
            throw new IllegalArgumentException("operator not allowed: " + op);
        }
        terms.add(new Object[]{column, value});
        return this;
    }

    /** Appends " WHERE ..." (if any term) to sql and the values to args; columns are the table's column names. */
    public void appendTo(StringBuilder sql, List<Object> args, Set<String> columns) throws DbException {
        for (int i = 0; i < terms.size(); i++) {
            String column = (String) terms.get(i)[0];
            if (!columns.contains(column)) {
                throw new DbException("no such column: " + column);
            }
            sql.append(i == 0 ? " WHERE \"" : " AND \"").append(column).append("\" = ?");
            args.add(terms.get(i)[1]);
        }
    }
}
