// Small replacement of xUtils 2's WhereBuilder for this app; not the xUtils library.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** A WHERE clause of terms joined by AND; values become bound parameters. */
public class WhereBuilder {

    private static final Set<String> OPERATORS = new HashSet<String>(
            Arrays.asList("=", "<>", "!=", "<", ">", "<=", ">=", "LIKE"));

    private final List<Object[]> terms = new ArrayList<Object[]>(); // {column, operator, value}

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.ROOT);
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("operator not allowed: " + op);
        }
        terms.add(new Object[]{column, operator, value});
        return this;
    }

    /** Appends " WHERE ..." (if any term) to sql and the values to args; columns are the table's column names. */
    public void appendTo(StringBuilder sql, List<Object> args, Set<String> columns) throws DbException {
        for (int i = 0; i < terms.size(); i++) {
            String column = (String) terms.get(i)[0];
            String op = (String) terms.get(i)[1];
            Object value = terms.get(i)[2];
            if (!columns.contains(column)) {
                throw new DbException("no such column: " + column);
            }
            sql.append(i == 0 ? " WHERE \"" : " AND \"").append(column).append('"');
            if (value == null && (op.equals("=") || op.equals("<>") || op.equals("!="))) {
                sql.append(op.equals("=") ? " IS NULL" : " IS NOT NULL");
            } else {
                sql.append(' ').append(op).append(" ?");
                args.add(value);
            }
        }
    }
}
