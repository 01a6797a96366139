/*
 * Generic SQLite access for one model class, mapped by reflection. The constructor takes the model
 * class from the subclass's type argument, the table name from its Table annotation and the key
 * column from the field marked Id, and every read and write uses these. Reads turn each cursor row
 * into a new model object by matching Column names to cursor columns, and writes build
 * ContentValues from the same fields. Each operation opens the writable database, keeps its handle
 * in mSQLiteDatabase, closes it in finally and swallows exceptions, reporting failure only as
 * false or a shorter list.
 */
package com.mimerel.propertyowner.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

public class DAOBase<T> {

    /**
     * Operation tags passed to setContentValues; only CREATE changes what it puts into the values.
     */
    private static final String CREATE = "create";

    private static final String UPDATE = "update";
    private static final String QUERY = "select";
    private static final String DELETE = "delete";

    private SQLiteOpenHelper mSQLiteOpenHelper;
    /**
     * Holds the handle of the operation in progress; each method reassigns it from getDatabase and
     * closes it before returning.
     */
    private SQLiteDatabase mSQLiteDatabase;

    private Class<T> mClass;
    private String mTableName;

    /**
     * Column name from the Column annotation of the field marked Id; get, delete and update use it
     * as the key.
     */
    private String mIdColumn;

    public DAOBase(SQLiteOpenHelper sqLiteOpenHelper) {
        mSQLiteOpenHelper = sqLiteOpenHelper;
        mClass = null;
        // Precondition: this runs from a subclass that fixes T, as ShopCartDao does. Otherwise the
        // generic superclass is not parameterized, mClass stays null and the Table check below
        // throws NullPointerException. A model without Table leaves mTableName null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType ptype = (ParameterizedType) type;
            mClass = (Class<T>) ptype.getActualTypeArguments()[0];
        }
        if (mClass.isAnnotationPresent(Table.class)) {
            Table table = mClass.getAnnotation(Table.class);
            mTableName = table.name();
        }
        Field[] fields = mClass.getDeclaredFields();
        for (Field field : fields) {
            // The Id field must also carry Column, or column is null and this throws; if several
            // fields are marked Id, the last one scanned wins.
            if (field.isAnnotationPresent(Id.class)) {
                Column column = field.getAnnotation(Column.class);
                mIdColumn = column.name();
            }
        }
    }

    private SQLiteDatabase getDatabase() {
        // The first call may create or upgrade the database through the helper; each DAO method
        // closes the handle when done.
        return mSQLiteOpenHelper.getWritableDatabase();
    }

    public T get(String id) {
        // The id is bound as an argument. Only the first matching row is returned, or null when
        // none match or the query failed.
        String where = mIdColumn + " = ?";
        String[] args = {id};
        List<T> list = this.query(null, where, args, null, null, null, null);

        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    public List<T> getAll() {
        return this.query(null, null, null, null, null, null, null);
    }

    /**
     * @param columns       String[]
     * @param selection     String
     * @param selectionArgs String[]
     * @param groupBy       String
     * @param having        String
     * @param orderBy       String
     * @param limit         String
     * @return List<T> If an exception occurs, the rows read so far are returned
     */
    public List<T> query(String[] columns, String selection,
                         String[] selectionArgs, String groupBy, String having,
                         String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;

        try {
            mSQLiteDatabase = this.getDatabase();
            cursor = mSQLiteDatabase.query(mTableName, columns, selection,
                    selectionArgs, groupBy, having, orderBy, limit);
            this.getListFromCursor(list, cursor);
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }

        return list;
    }

    /**
     * @param sql           clause appended to "select * from <table>"
     * @param selectionArgs Query with the Sql
     * @return List<T> If an exception occurs, the rows read so far are returned
     */
    public List<T> query(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        // The caller's text is appended after the table name. Example: sql "where name = ?" on
        // table T becomes "select * from T where name = ?".
        String selectSql = "select * from " + mTableName + " " + sql;

        try {
            mSQLiteDatabase = this.getDatabase();
            cursor = mSQLiteDatabase.rawQuery(selectSql, selectionArgs);
            this.getListFromCursor(list, cursor);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }

        return list;
    }

    public List<T> rawQuery(String sql, String[] selectionArgs) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            mSQLiteDatabase = this.getDatabase();
            // The sql is used as given, so it may name any table, but the result columns must
            // carry the Column names of T for the fields to be filled.
            cursor = mSQLiteDatabase.rawQuery(sql, selectionArgs);
            this.getListFromCursor(list, cursor);
        } catch (Exception e) {

        } finally {
            if (cursor != null)
                cursor.close();
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }
        return list;

    }

    private void getListFromCursor(List<T> list, Cursor cursor)
            throws IllegalAccessException, InstantiationException {
        while (cursor.moveToNext()) {
            // Needs a no-argument constructor on T and builds one new object per row.
            T item = mClass.newInstance();
            Field[] fields = mClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Column.class)) {
                    Column column = field.getAnnotation(Column.class);
                    field.setAccessible(true);
                    Class<?> fType = field.getType();
                    // getColumnIndex answers -1 when the cursor lacks this column; the getter then
                    // throws, which ends the read, so the caller returns only the earlier rows.
                    int cIndex = cursor.getColumnIndex(column.name());
                    // Field types not listed below, such as boolean, keep the value the
                    // constructor gave them.
                    if (int.class == fType || Integer.class == fType) {
                        field.set(item, cursor.getInt(cIndex));
                    } else if (short.class == fType || Short.class == fType) {
                        field.set(item, cursor.getShort(cIndex));
                    } else if (long.class == fType || Long.class == fType) {
                        field.set(item, cursor.getLong(cIndex));
                    } else if (float.class == fType || Float.class == fType) {
                        field.set(item, cursor.getFloat(cIndex));
                    } else if (double.class == fType || Double.class == fType) {
                        field.set(item, cursor.getDouble(cIndex));
                    } else if (String.class == fType) {
                        field.set(item,
                                cursor.getString(cIndex));
                    } else if (Blob.class == fType) {
                        field.set(item, cursor.getBlob(cIndex));
                    } else if (char.class == fType) {
                        // A null or empty string leaves the char field at its default rather than
                        // failing.
                        String tmp = cursor.getString(cIndex);
                        if (tmp != null && tmp.length() > 0)
                            field.set(item, tmp.charAt(0));
                    }
                }

            }
            list.add(item);
        }
    }

    public boolean delete(String id, Context context) {
        boolean result = false;
        try {
            mSQLiteDatabase = this.getDatabase();
            String where = mIdColumn + " = ?";
            String[] args = new String[]{id};
            mSQLiteDatabase.delete(mTableName, where, args);
            // True whenever the statement ran, even when no row had that id; the context argument
            // is not used.
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }

        return result;
    }

    public void delete(String sql, String[] selectionArgs) {

        try {
            mSQLiteDatabase = this.getDatabase();
            // Example: sql "where id = ?" becomes "delete from T where id = ?"; failures are
            // swallowed and nothing is reported.
            sql = "delete from " + mTableName + " " + sql;
            mSQLiteDatabase.execSQL(sql, selectionArgs);
        } catch (Exception e) {

        } finally {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }


    }

    public boolean deleteAll() {
        boolean result = false;
        try {
            mSQLiteDatabase = this.getDatabase();
            mSQLiteDatabase.execSQL("delete from " + mTableName);
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }

        return result;
    }

    public boolean update(T item, Context context) {
        boolean result = false;
        try {

            mSQLiteDatabase = this.getDatabase();
            ContentValues values = new ContentValues();
            // UPDATE keeps the Id field in values, so its value can be read back below.
            this.setContentValues(item, values, UPDATE);

            String where = mIdColumn + " = ?";
            // If the Id field is null it was skipped, so id is null, toString throws and the
            // method answers false.
            Object id = values.get(mIdColumn);
            // The key is removed so the row is matched by id, not rewritten. Null fields were
            // skipped, so update never sets a column to null.
            values.remove(mIdColumn);
            String[] args = {id.toString()};
            mSQLiteDatabase.update(mTableName, values, where, args);
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }

        return result;
    }

    public void update(String sql, String[] selectionArgs) {
        try {
            mSQLiteDatabase = this.getDatabase();
            // Example: sql "set count = ? where id = ?" becomes "update T set count = ? where id =
            // ?".
            sql = "update " + mTableName + " " + sql;
            mSQLiteDatabase.execSQL(sql, selectionArgs);
        } catch (Exception e) {

        } finally {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }


    }

    public boolean insert(T item, Context context) {
        boolean result = false;
        try {
            mSQLiteDatabase = this.getDatabase();
            ContentValues values = new ContentValues();
            // CREATE leaves out an int or Integer Id field.
            this.setContentValues(item, values, CREATE);
            // insert answers -1 instead of throwing when the row is refused.
            result = mSQLiteDatabase.insert(mTableName, null, values) != -1;
        } catch (Exception ex) {
            result = false;
        } finally {
            if (mSQLiteDatabase != null)
                mSQLiteDatabase.close();
        }

        return result;
    }

    private void setContentValues(T item, ContentValues values,
                                  String operateType) throws IllegalAccessException {
        Field[] fields = mClass.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                field.setAccessible(true);

                Object obj = field.get(item);

                // Null fields are left out entirely, so the column keeps its default on insert and
                // its old value on update.
                if (obj == null)
                    continue;
                if (CREATE.equals(operateType)
                        && field.isAnnotationPresent(Id.class)
                        && (field.getType() == int.class || field.getType() == Integer.class)) {
                    // 插入操作则插入列为自增的id，用数据库自增。
                } else {
                    // Every value is stored as its toString text, for example Integer 5 as "5".
                    values.put(column.name(), obj.toString());
                }
            }
        }
    }
}
