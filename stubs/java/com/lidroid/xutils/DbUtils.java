// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members the app calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One SQLite database whose tables come from entity classes. @Table names the table; @Id, or else
 * a field named id or _id, is the key (an int or long key without @NoAutoIncrement is generated);
 * every other non-static, non-@Transient field of a storable type (String, byte[], a primitive or
 * its box, or a type with a registered ColumnConverter) is a column named by @Column or by the
 * field. A table is created when first used. Values always go to SQLite as bound parameters.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private static final Map<Class<?>, TableInfo> tableInfos = new ConcurrentHashMap<>();

    private final SQLiteDatabase database;
    private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens the database. When its stored version differs from dbVersion the listener runs,
     * unless the database is new, and the version is then stored.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // Opens a new SQLiteDatabase on every call; the library's create keeps one DbUtils per
        // database name and returns it again for the same name.
        DbUtils dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = dbUtils.database.getVersion();
        if (oldVersion != dbVersion) {
            // With a null listener the tables are kept here; the library drops every table of the
            // database when no listener is given and the version changes.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            dbUtils.database.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        if (idValue == null) {
            return null;
        }
        TableInfo table = tableInfo(entityType);
        List<T> list = query(table, " WHERE \"" + table.idColumn + "\" = ? LIMIT 1", Collections.singletonList(idValue));
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(tableInfo(selector.getEntityType()), clause(selector) + " LIMIT 1", args(selector));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Never null: no match gives an empty list. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        // An absent table is created here and gives an empty list; the library's findAll returns
        // null when the table does not exist yet.
        return query(tableInfo(selector.getEntityType()), clause(selector), args(selector));
    }

    public List<DbModel> findDbModelAll(DbModelSelector dbModelSelector) throws DbException {
        Selector selector = dbModelSelector.getSelector();
        List<DbModel> result = new ArrayList<>();
        // Always SELECT * with only the wrapped Selector's where clause and order; the library
        // builds the query from the DbModelSelector, so its chosen columns and group by take
        // effect.
        try (Cursor cursor = rawQuery(tableInfo(selector.getEntityType()), clause(selector), args(selector))) {
            while (cursor.moveToNext()) {
                DbModel model = new DbModel();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    model.add(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                }
                result.add(model);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** Inserts a row whose generated key is still unset, else inserts or replaces by key. */
    public void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = tableInfo(entity.getClass());
        ensureTable(table);
        Object id = get(table.id, entity);
        boolean generate = table.autoId && (id == null || ((Number) id).longValue() == 0);
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        if (!generate) {
            names.add(table.idColumn);
            values.add(columnValue(table.id.getType(), id));
        }
        for (Map.Entry<String, Field> column : table.columns.entrySet()) {
            names.add(column.getKey());
            values.add(columnValue(column.getValue().getType(), get(column.getValue(), entity)));
        }
        String sql = (generate ? "INSERT INTO \"" : "INSERT OR REPLACE INTO \"") + table.name + "\" (\""
                + TextUtils.join("\", \"", names) + "\") VALUES (" + TextUtils.join(", ", Collections.nCopies(names.size(), "?")) + ")";
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                for (int i = 0; i < values.size(); i++) {
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, values.get(i));
                }
                long rowId = statement.executeInsert();
                if (generate) {
                    Class<?> idType = table.id.getType();
                    table.id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        ensureTable(tableInfo(entities.get(0).getClass()));
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Writes the named columns (all when none are named) of the row with the entity's key. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        TableInfo table = tableInfo(entity.getClass());
        Collection<String> names = updateColumnNames.length == 0 ? table.columns.keySet() : Arrays.asList(updateColumnNames);
        StringBuilder sql = new StringBuilder("UPDATE \"").append(table.name).append("\" SET ");
        List<Object> values = new ArrayList<>();
        for (String name : names) {
            Field field = table.columns.get(name);
            // An unknown name throws DbException here; the library's update skips names that match
            // no column.
            if (field == null) {
                throw new DbException("no column " + name + " in " + table.name);
            }
            sql.append(values.isEmpty() ? "\"" : ", \"").append(name).append("\" = ?");
            values.add(columnValue(field.getType(), get(field, entity)));
        }
        sql.append(" WHERE \"").append(table.idColumn).append("\" = ?");
        // A null key binds NULL and matches no row here; the library's update throws DbException
        // when the entity's id is null.
        values.add(columnValue(table.id.getType(), get(table.id, entity)));
        execute(table, sql.toString(), values);
    }

    public void updateAll(List<?> entities, String... updateColumnNames) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        ensureTable(tableInfo(entities.get(0).getClass()));
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                update(entity, updateColumnNames);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** Deletes the matching rows; a null WhereBuilder deletes them all. */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = tableInfo(entityType);
        boolean all = whereBuilder == null || whereBuilder.getSql().isEmpty();
        List<Object> values = new ArrayList<>();
        if (!all) {
            for (Object arg : whereBuilder.getArgs()) {
                values.add(columnValue(arg));
            }
        }
        execute(table, "DELETE FROM \"" + table.name + "\"" + (all ? "" : " WHERE " + whereBuilder.getSql()), values);
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        } finally {
            // the statement may have dropped or changed a table
            createdTables.clear();
        }
    }

    private void execute(TableInfo table, String sql, List<Object> columnValues) throws DbException {
        ensureTable(table);
        try {
            database.execSQL(sql, columnValues.toArray());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(TableInfo table, String clause, List<Object> args) throws DbException {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = rawQuery(table, clause, args)) {
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T entity = (T) read(table, cursor);
                result.add(entity);
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    private Cursor rawQuery(TableInfo table, String clause, List<Object> args) throws DbException {
        ensureTable(table);
        String[] selectionArgs = new String[args.size()];
        for (int i = 0; i < selectionArgs.length; i++) {
            selectionArgs[i] = String.valueOf(columnValue(args.get(i)));
        }
        return database.rawQuery("SELECT * FROM \"" + table.name + "\"" + clause, selectionArgs);
    }

    private static Object read(TableInfo table, Cursor cursor) throws DbException {
        try {
            Constructor<?> constructor = table.type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object entity = constructor.newInstance();
            readField(entity, table.id, cursor, cursor.getColumnIndex(table.idColumn));
            for (Map.Entry<String, Field> column : table.columns.entrySet()) {
                readField(entity, column.getValue(), cursor, cursor.getColumnIndex(column.getKey()));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    private static void readField(Object entity, Field field, Cursor cursor, int index) throws IllegalAccessException {
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        Object value;
        if (converter != null) {
            value = converter.getFieldValue(cursor, index);
        } else if (cursor.isNull(index)) {
            value = null;
        } else if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else {
            value = cursor.getBlob(index);
        }
        if (value != null || !type.isPrimitive()) {
            field.set(entity, value);
        }
    }

    private void ensureTable(TableInfo table) throws DbException {
        if (createdTables.add(table.name)) {
            try {
                database.execSQL(table.createSql);
            } catch (SQLException e) {
                createdTables.remove(table.name);
                throw new DbException(e);
            }
        }
    }

    private static String clause(Selector selector) {
        WhereBuilder where = selector.getWhereBuilder();
        return (where == null || where.getSql().isEmpty() ? "" : " WHERE " + where.getSql()) + selector.getOrderBy();
    }

    private static List<Object> args(Selector selector) {
        WhereBuilder where = selector.getWhereBuilder();
        return where == null ? Collections.emptyList() : where.getArgs();
    }

    private static Object get(Field field, Object entity) throws DbException {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The column value of a value in a where clause, converted by its own type. */
    private static Object columnValue(Object value) {
        if (value == null) {
            return null;
        }
        return columnValue(value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass(), value);
    }

    @SuppressWarnings("unchecked")
    private static Object columnValue(Class<?> fieldType, Object value) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(fieldType);
        if (converter != null) {
            return converter.fieldValue2ColumnValue(value);
        }
        return value instanceof Boolean ? ((Boolean) value ? 1L : 0L) : value;
    }

    /** The SQLite type of a field type, or null when it cannot be stored. */
    private static String dbType(Class<?> type) {
        ColumnConverter converter = ColumnConverterFactory.getColumnConverter(type);
        if (converter != null) {
            return converter.getColumnDbType().name();
        }
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        boolean integer = type == Integer.class || type == Long.class || type == Boolean.class || type == Short.class
                || type == Byte.class || (type.isPrimitive() && type != char.class);
        return integer ? "INTEGER" : null;
    }

    private static String columnName(Field field) {
        Id id = field.getAnnotation(Id.class);
        Column column = field.getAnnotation(Column.class);
        if (id != null && !id.column().isEmpty()) {
            return id.column();
        }
        return column != null && !column.column().isEmpty() ? column.column() : field.getName();
    }

    private static TableInfo tableInfo(Class<?> type) throws DbException {
        TableInfo info = tableInfos.get(type);
        if (info == null) {
            info = new TableInfo(type);
            tableInfos.put(type, info);
        }
        return info;
    }

    private static final class TableInfo {
        final Class<?> type;
        final String name;
        final Field id;
        final String idColumn;
        final boolean autoId;
        final LinkedHashMap<String, Field> columns = new LinkedHashMap<>();
        final String createSql;

        TableInfo(Class<?> type) throws DbException {
            this.type = type;
            Table table = type.getAnnotation(Table.class);
            name = table != null && !table.name().isEmpty() ? table.name() : type.getName().replace('.', '_');
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                            && !field.isAnnotationPresent(Transient.class) && dbType(field.getType()) != null) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            Field key = null;
            for (Field field : fields) {
                if (field.isAnnotationPresent(Id.class)) {
                    key = field;
                    break;
                }
            }
            for (int i = 0; key == null && i < fields.size(); i++) {
                if (fields.get(i).getName().equals("id") || fields.get(i).getName().equals("_id")) {
                    key = fields.get(i);
                }
            }
            if (key == null) {
                throw new DbException("field 'id' not found in " + type.getName());
            }
            id = key;
            idColumn = columnName(key);
            Class<?> idType = key.getType();
            autoId = !key.isAnnotationPresent(NoAutoIncrement.class)
                    && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (\"")
                    .append(idColumn).append(autoId ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" " + dbType(idType) + " PRIMARY KEY");
            for (Field field : fields) {
                if (field != key) {
                    String column = columnName(field);
                    columns.put(column, field);
                    sql.append(", \"").append(column).append("\" ").append(dbType(field.getType()));
                    Column annotation = field.getAnnotation(Column.class);
                    if (annotation != null && !annotation.defaultValue().isEmpty()) {
                        sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(annotation.defaultValue()));
                    }
                }
            }
            createSql = sql.append(')').toString();
        }
    }
}
