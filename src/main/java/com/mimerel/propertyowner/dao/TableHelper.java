/*
 * Generates SQLite table statements by reflection. Each class needs @Table, and each persisted
 * field needs @Column, with @Id on the key. Tables are created only if missing, so changing an
 * entity's columns takes a drop followed by a create.
 */
package com.mimerel.propertyowner.dao;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.lang.reflect.Field;

/**
 * 按实体类上的 @Table / @Column / @Id 建表和删表
 */
public class TableHelper {

    public static void createTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            // For ShopGoodsEntity this yields "CREATE TABLE IF NOT EXISTS shopgoods (id INTEGER
            // PRIMARY KEY AUTOINCREMENT, productid TEXT, number INTEGER)", with columns in field
            // order.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(getTableName(clazz)).append(" (");
            boolean first = true;
            // getDeclaredFields promises no order, so column order can differ from source order;
            // fields without @Column are skipped.
            for (Field field : clazz.getDeclaredFields()) {
                if (!field.isAnnotationPresent(Column.class)) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                if (!first) {
                    sql.append(", ");
                }
                first = false;
                sql.append(column.name()).append(" ").append(getColumnType(field, column));
                if (field.isAnnotationPresent(Id.class)) {
                    sql.append(" PRIMARY KEY");
                    // 整型主键插入时不赋值，由数据库自增
                    if (field.getType() == int.class || field.getType() == Integer.class) {
                        // SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY, so an
                        // explicit type on an int @Id must stay INTEGER.
                        sql.append(" AUTOINCREMENT");
                    }
                }
            }
            sql.append(")");
            db.execSQL(sql.toString());
        }
    }

    public static void dropTablesByClasses(SQLiteDatabase db, Class<?>[] clazzs) {
        for (Class<?> clazz : clazzs) {
            // IF EXISTS lets a drop run even when the table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
        }
    }

    private static String getTableName(Class<?> clazz) {
        // A class without @Table gets null here and fails with a NullPointerException.
        return clazz.getAnnotation(Table.class).name();
    }

    private static String getColumnType(Field field, Column column) {
        // A non-empty type on @Column is used as written, ahead of the field's Java type.
        if (!TextUtils.isEmpty(column.type())) {
            return column.type();
        }
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class) {
            return "INTEGER";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == java.sql.Blob.class) {
            return "BLOB";
        }
        // Everything else falls back to TEXT, including String, boolean, byte and char fields.
        return "TEXT";
    }
}
