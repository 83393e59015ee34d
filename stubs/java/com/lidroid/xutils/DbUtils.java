// Small replacement of xUtils 2's DbUtils for this app: a tiny ORM over Android's SQLite; not the xUtils library.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Table = the entity class's simple name; columns = its and its superclasses' non-static, non-transient fields
 * of type String (TEXT), int/long/boolean and boxes (INTEGER), double/float and boxes (REAL). A field "id" of an
 * integer type is the AUTOINCREMENT primary key, set back on the entity by save. Values are bound parameters.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final String TAG = "DbUtils";
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

    private final Context appContext;
    private SQLiteDatabase db;

    /** One instance per database name (while its application and connection live); upgrades as SQLiteOpenHelper does. */
    public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbUtils cached = INSTANCES.get(dbName);
        if (cached != null && cached.appContext == app && cached.db.isOpen()) {
            return cached;
        }
        DbUtils created = new DbUtils(app, dbName, dbVersion, listener);
        INSTANCES.put(dbName, created);
        return created;
    }

    private DbUtils(Context app, String dbName, int dbVersion, final DbUpgradeListener listener) {
        this.appContext = app;
        SQLiteOpenHelper helper = new SQLiteOpenHelper(app, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase database) {
            }

            // Without a listener, a new version number is only recorded and every table stays,
            // whereas xUtils drops all tables when no listener is set. A dbVersion lower than the
            // stored one makes SQLiteOpenHelper throw, while xUtils calls the listener for any
            // change of version.
            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                if (listener != null) {
                    db = database;
                    listener.onUpgrade(DbUtils.this, oldVersion, newVersion);
                }
            }
        };
        db = helper.getWritableDatabase();
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table t = table(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (");
        for (int i = 0; i < t.fields.size(); i++) {
            Field f = t.fields.get(i);
            sql.append(i == 0 ? "\"" : ", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
            if (f == t.id) {
                sql.append(" PRIMARY KEY AUTOINCREMENT");
            }
        }
        execDdl(sql.append(')').toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execDdl("DROP TABLE IF EXISTS \"" + table(entityType).name + "\"");
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (table(entityType).id == null) {
            throw new DbException("no id column in " + entityType.getName());
        }
        return idValue == null ? null : first(query(entityType, Selector.from(entityType).where("id", "=", idValue), 1));
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return first(query(entityType, null, 1));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        return first(query((Class<T>) selector.getEntityType(), selector, 1));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector, 0);
    }

    public void save(Object entity) throws DbException {
        Table t = table(entity.getClass());
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (Field f : t.fields) {
            Object value = get(f, entity);
            if (f == t.id && (value == null || ((Number) value).longValue() == 0)) {
                continue; // left to AUTOINCREMENT
            }
            names.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append('"');
            marks.append(args.isEmpty() ? "?" : ", ?");
            args.add(value);
        }
        String sql = "INSERT INTO \"" + t.name + "\""
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        long rowId = execute(sql, args, true);
        if (rowId < 0) {
            throw new DbException("insert into " + t.name + " failed");
        }
        if (t.id != null) {
            Class<?> type = t.id.getType();
            set(t.id, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
        }
    }

    public void saveAll(List<?> entities) throws DbException {
        db.beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void update(Object entity) throws DbException {
        Table t = table(entity.getClass());
        Object id = t.id == null ? null : get(t.id, entity);
        if (id == null) {
            throw new DbException("update needs the id of " + entity.getClass().getName());
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(t.name).append("\" SET ");
        List<Object> args = new ArrayList<Object>();
        for (Field f : t.fields) {
            if (f != t.id) {
                sql.append(args.isEmpty() ? "\"" : ", \"").append(f.getName()).append("\" = ?");
                args.add(get(f, entity));
            }
        }
        if (args.isEmpty()) {
            return;
        }
        sql.append(" WHERE \"id\" = ?");
        args.add(id);
        execute(sql.toString(), args, false);
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        Table t = table(entityType);
        StringBuilder sql = new StringBuilder("DELETE FROM \"").append(t.name).append('"');
        List<Object> args = new ArrayList<Object>();
        if (whereBuilder != null) {
            whereBuilder.appendTo(sql, args, t.columns);
        }
        execute(sql.toString(), args, false);
    }

    // --- internals ---

    private static final class Table {
        final String name;
        final List<Field> fields = new ArrayList<Field>();
        final Set<String> columns = new HashSet<String>();
        Field id;

        Table(String name) {
            this.name = name;
        }
    }

    private static Table table(Class<?> type) {
        Table t = TABLES.get(type);
        if (t != null) {
            return t;
        }
        // The table name is the simple class name. xUtils uses a @Table name, or else the full
        // class name with dots turned to underscores, so tables that the library made are not
        // found under this name.
        t = new Table(type.getSimpleName());
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Annotations such as xUtils's @Transient or @Column are not read here, and only
                // the transient modifier leaves a field out.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || t.columns.contains(f.getName())) {
                    continue;
                }
                // Types that xUtils stores through its column converters, such as java.util.Date,
                // byte[], short or char, are left out of the table here with only a warning.
                if (sqlType(f.getType()) == null) {
                    Log.w(TAG, "field of unsupported type left out: " + f);
                    continue;
                }
                f.setAccessible(true);
                t.fields.add(f);
                t.columns.add(f.getName());
                Class<?> ft = f.getType();
                // Only a field named id becomes the key, whereas xUtils also takes an @Id field or
                // one named _id.
                if (f.getName().equals("id")
                        && (ft == int.class || ft == Integer.class || ft == long.class || ft == Long.class)) {
                    t.id = f;
                }
            }
        }
        TABLES.put(type, t);
        return t;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return null;
    }

    private <T> List<T> query(Class<T> entityType, Selector selector, int limit) throws DbException {
        Table t = table(entityType);
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(t.name).append('"');
        final List<Object> args = new ArrayList<Object>();
        if (selector != null) {
            selector.appendTo(sql, args, t.columns);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        Cursor c = null;
        try {
            c = db.rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
                @Override
                public Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
                    bind(query, args);
                    return new SQLiteCursor(driver, editTable, query);
                }
            }, sql.toString(), null, null);
            List<T> result = new ArrayList<T>();
            while (c.moveToNext()) {
                T entity = newInstance(entityType);
                for (Field f : t.fields) {
                    int index = c.getColumnIndex(f.getName());
                    if (index >= 0) {
                        set(f, entity, read(c, index, f.getType()));
                    }
                }
                result.add(entity);
            }
            return result;
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private static Object read(Cursor c, int index, Class<?> type) {
        if (c.isNull(index)) {
            return null;
        }
        if (type == String.class) {
            return c.getString(index);
        }
        if (type == int.class || type == Integer.class) {
            return c.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return c.getLong(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return c.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return c.getFloat(index);
        }
        return c.getDouble(index);
    }

    private long execute(String sql, List<Object> args, boolean insert) throws DbException {
        try {
            SQLiteStatement statement = db.compileStatement(sql);
            try {
                bind(statement, args);
                if (insert) {
                    return statement.executeInsert();
                }
                return statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private void execDdl(String sql) throws DbException {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private static void bind(SQLiteProgram program, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                program.bindNull(i + 1);
            } else if (v instanceof Boolean) {
                program.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                program.bindDouble(i + 1, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                program.bindLong(i + 1, ((Number) v).longValue());
            } else {
                program.bindString(i + 1, v.toString());
            }
        }
    }

    private static <T> T first(List<T> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static <T> T newInstance(Class<T> type) throws DbException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private static Object get(Field f, Object entity) throws DbException {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) throws DbException {
        if (value == null && f.getType().isPrimitive()) {
            return; // NULL in a primitive field keeps its default
        }
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }
}
