/*
 * Wraps Android SharedPreferences for boolean, int and long values, all kept in one private
 * preferences file. Each put method opens that file, sets one key and saves with apply. Each get
 * method reads one key and returns the caller's default when the key is absent.
 */
package rs.brarolix.nearbywiki.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    /**
     * Every method opens the file by this name, so values written by one method are visible to the
     * others.
     */
    private static final String PREFERENCES = "preferences";

    public static void putBoolean(Context context, String name, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the value without blocking.
        editor.apply();
    }

    public static void putInt(Context context, String name, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String name, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // such as an int stored by putInt.
        return preferences.getBoolean(name, defValue);
    }

    public static int getInt(Context context, String name, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getInt(name, defValue);
    }

    public static void putLong(Context context, String name, long value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public static long getLong(Context context, String name, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getLong(name, defValue);
    }

}
