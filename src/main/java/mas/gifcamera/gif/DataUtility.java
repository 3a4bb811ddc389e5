/*
 * Static helpers that read and write single int, String and boolean values in a private
 * SharedPreferences file named by namespace. Each call gets its Context from
 * Environment.getApplicationObject(), which FirstActivity.onCreate sets. The application object
 * must therefore be set before any call.
 */
package mas.gifcamera.gif;

import android.content.Context;
import android.content.SharedPreferences;

import listen5.tech.util.Environment;

public class DataUtility {
    public static int loadIntData(String namespace, String key, int defaultValue) {
        Context context = (Context)Environment.getApplicationObject();
        SharedPreferences sp = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; SharedPreferences throws ClassCastException
        // if the key holds another type.
        return sp.getInt(key, defaultValue);
    }

    public static String loadStringData(String namespace, String key, String defaultValue) {
        Context context = (Context)Environment.getApplicationObject();
        SharedPreferences sp = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static boolean loadBooleanData(String namespace, String key, boolean defaultValue) {
        Context context = (Context) Environment.getApplicationObject();
        SharedPreferences sp = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void saveIntData(String namespace, String key, int data) {
        Context context = (Context)Environment.getApplicationObject();
        // Each save opens an editor, writes one key, and commits it on its own.
        SharedPreferences sp = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, data);
        // commit writes synchronously on the calling thread before returning; its boolean result
        // is ignored here.
        editor.commit();
    }

    public static void saveStringData(String namespace, String key, String data) {
        Context context = (Context)Environment.getApplicationObject();
        SharedPreferences sp = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        editor.commit();
    }

    public static void saveBooleanData(String namespace, String key, boolean data) {
        Context context = (Context) Environment.getApplicationObject();
        SharedPreferences sp = context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }
}
