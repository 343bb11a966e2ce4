/*
 * Maps plain Java objects to SQLite rows by reflection. create opens the database and runs the
 * upgrade listener when the version changes. saveOrUpdate and query both first make sure the
 * entity's table exists, then use columns to pair each non-static, non-synthetic field with a
 * column of the same name. Tables are named from the class's full name. Each instance remembers in
 * mTables which classes already had their table made, so the CREATE statement runs once per class
 * per instance.
 */
package com.elvano.android.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small object store on SQLite: one table per entity class, made on first use from its
 * non-static fields. The field "id" is the auto-increment primary key.
 */
public class DbUtils {

    /**
     * Called by create with the open database when a stored, non-zero version differs from the
     * requested one, before the new version is written.
     */
    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase mDatabase;
    /**
     * Classes whose CREATE TABLE has already run on this instance.
     */
    private final Set<Class<?>> mTables = new HashSet<>();

    private DbUtils(SQLiteDatabase database) {
        mDatabase = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.mDatabase.getVersion();
        if (oldVersion != dbVersion) {
            // Version 0 marks a new database: when version 3 is asked for, a fresh file simply
            // gets 3, while a file at 2 first calls onUpgrade(db, 2, 3).
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.mDatabase.setVersion(dbVersion);
        }
        return db;
    }

    public <T> T findFirst(Selector selector) throws DbException {
        // Passes limit "1" so at most one row is read; returns null when no row matches.
        List<T> list = query(selector.getEntityType(), selector.getWhereClause(), selector.getWhereArgs(), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        try {
            createTableIfNotExist(entity.getClass());
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field field : columns(entity.getClass())) {
                Object value = field.get(entity);
                if (field.getName().equals("id")) {
                    idField = field;
                    // An id of 0 is left out of the values so SQLite's AUTOINCREMENT picks the
                    // key; the id field must be a number type.
                    if (((Number) value).longValue() == 0) {
                        continue;
                    }
                }
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    // Booleans are stored as 1 or 0, matching the INTEGER column and the != 0 read
                    // in query.
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    // Other values are written as text; SQLite's integer column affinity turns
                    // numeric text back into integers.
                    values.put(field.getName(), value.toString());
                }
            }
            // replaceOrThrow inserts a row, or replaces the row that already has the same id, so
            // saving an entity whose id is set updates that row.
            long rowId = mDatabase.replaceOrThrow(tableName(entity.getClass()), null, values);
            // Only an entity that got a new key has rowId written back into its int or long id
            // field.
            if (idField != null && !values.containsKey("id")) {
                if (idField.getType() == long.class) {
                    idField.setLong(entity, rowId);
                } else {
                    idField.setInt(entity, (int) rowId);
                }
            }
        } catch (Exception e) {
            // Any failure, whether from reflection or SQL, comes out as a DbException that keeps
            // the cause.
            throw new DbException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<?> entityType, String where, String[] args, String limit) throws DbException {
        List<T> result = new ArrayList<>();
        try {
            createTableIfNotExist(entityType);
            // All columns are read; where and args pass straight to SQLite, with args bound to its
            // ? placeholders.
            Cursor cursor = mDatabase.query(tableName(entityType), null, where, args, null, null, null, limit);
            try {
                while (cursor.moveToNext()) {
                    // Entities need a no-argument constructor.
                    Object entity = entityType.getDeclaredConstructor().newInstance();
                    for (Field field : columns(entityType)) {
                        int index = cursor.getColumnIndex(field.getName());
                        Class<?> type = field.getType();
                        // A column missing from the table, or one holding NULL, leaves the field
                        // at its default value.
                        if (index < 0 || cursor.isNull(index)) {
                            continue;
                        } else if (type == int.class) {
                            field.setInt(entity, cursor.getInt(index));
                        } else if (type == long.class) {
                            field.setLong(entity, cursor.getLong(index));
                        } else if (type == boolean.class) {
                            field.setBoolean(entity, cursor.getInt(index) != 0);
                        } else {
                            // Fields of any other type get the column's text, so they must be
                            // String fields.
                            field.set(entity, cursor.getString(index));
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                // Closed in finally so the cursor is released even when filling an entity throws.
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    private void createTableIfNotExist(Class<?> entityType) {
        if (mTables.contains(entityType)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
        for (Field field : columns(entityType)) {
            Class<?> type = field.getType();
            sql.append(field.getName());
            if (field.getName().equals("id")) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            } else if (type == int.class || type == long.class || type == boolean.class) {
                sql.append(" INTEGER, ");
            } else {
                sql.append(" TEXT, ");
            }
        }
        // Cuts the trailing ", " before the closing parenthesis is added.
        sql.setLength(sql.length() - 2);
        mDatabase.execSQL(sql.append(")").toString());
        mTables.add(entityType);
    }

    private static String tableName(Class<?> entityType) {
        // For example, com.example.User becomes the table com_example_User.
        return entityType.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<>();
        for (Field field : entityType.getDeclaredFields()) {
            // Static and synthetic fields get no column; the rest are made accessible so private
            // fields can be read and set.
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
