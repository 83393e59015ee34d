// Small replacement of xUtils 2's Selector for this app; not the xUtils library.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A query on one entity class: WHERE terms joined by AND, and ORDER BY columns. */
public class Selector {

    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (where == null) {
            return where(column, op, value);
        }
        where.and(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        orderBy.add(column);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** Appends the WHERE and ORDER BY parts to sql and the values to args; columns are the table's column names. */
    public void appendTo(StringBuilder sql, List<Object> args, Set<String> columns) throws DbException {
        if (where != null) {
            where.appendTo(sql, args, columns);
        }
        for (int i = 0; i < orderBy.size(); i++) {
            String column = orderBy.get(i);
            if (!columns.contains(column)) {
                throw new DbException("no such column: " + column);
            }
            sql.append(i == 0 ? " ORDER BY \"" : ", \"").append(column).append('"');
        }
    }
}
