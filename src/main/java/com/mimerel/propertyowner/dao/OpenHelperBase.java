/*
 * Opens a SQLite database whose tables come from model classes given at construction. On first
 * creation TableHelper builds the tables for those classes. On a version change all those tables
 * are dropped and onCreate builds them again, so stored rows are lost.
 */
package com.mimerel.propertyowner.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelperBase extends SQLiteOpenHelper {


    private Class<?>[] mModelClasses;

    /**
     * @param context
     * @param name       数据库name
     * @param factory
     * @param version    数据库version
     * @param modleClass modleclass --> class[]{person.class}
     */
    public OpenHelperBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
                          int version, Class<?>[] modleClass) {
        super(context, name, factory, version);

        // Kept for onCreate and onUpgrade, which both hand it to TableHelper.
        mModelClasses = modleClass;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            TableHelper.createTablesByClasses(db, mModelClasses);
        } catch (Exception e) {
            // Rethrown, so the creation is rolled back and tried again on the next open.
            throw e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            if (oldVersion < newVersion) {
                TableHelper.dropTablesByClasses(db, mModelClasses);
            } else {
                TableHelper.dropTablesByClasses(db, mModelClasses);
            }
        } catch (Exception e) {
            throw e;
        }
        // Rebuilding after the drop brings the schema in line with the current model classes; both
        // branches above drop the same tables.
        onCreate(db);
    }
}
