/*
 * Reads and writes the "share_data" preferences file in private mode. The stored type follows the
 * value given, so a key must be read back with a default of the same type.
 */
package com.mimerel.propertyowner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in one SharedPreferences file, typed by the value (or default) given.
 */
public class SharePreferecesUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * Stores a String, Integer or Boolean; any other value is stored as its String.
     */
    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // Long, Float and other types fall to the String branch, so 5L is stored as "5".
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else {
            editor.putString(key, data == null ? null : data.toString());
        }
        // apply writes to disk in the background, so the call returns before the file is saved.
        editor.apply();
    }

    /**
     * Reads the value with the type of defValue (a String when defValue is null or of another
     * type); defValue when absent.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            // Reading a key stored as a String with an Integer default makes SharedPreferences
            // throw ClassCastException.
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
