/*
 * Static key-value store over one private SharedPreferences file, which UnityBackupAgent also
 * registers for Android backup. Initialization must run first, because every accessor reads the
 * stored context. Setters and DeleteKey only stage changes on one shared editor, and nothing
 * reaches the file until Save or DeleteAll commits it. Save then asks the backup service to
 * schedule a backup. Getters read the committed file and return 0 or "" for absent keys, so
 * IsExist is the only way to tell an absent key from a stored zero or empty value.
 */
package com.cymeza.cloud_storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class CloudStorage {
    private static final String TAG = "CloudStorage";
    static final String CLOUD_PREF_KEY = "cloud_pref_key";

    private static Context context = null;
    private static SharedPreferences.Editor _editor = null;

    public static void DeleteAll() {
        Log.v(TAG, "DeleteAll");
        // This commit also writes whatever the shared editor has staged. Unlike Save, it does not
        // signal the backup service.
        GetEditor().clear().commit();
    }

    public static void DeleteKey(String key) {
        Log.v(TAG, "DeleteKey: " + key);
        GetEditor().remove(key);
    }

    public static float GetFloat(String key) {
        Log.v(TAG, "GetFloat: " + key);
        return GetPreferences().getFloat(key, 0);
    }

    public static int GetInt(String key) {
        Log.v(TAG, "GetInt: " + key);
        return GetPreferences().getInt(key, 0);
    }

    public static String GetString(String key) {
        Log.v(TAG, "GetString: " + key);
        return GetPreferences().getString(key, "");
    }

    public static void Initialization(Context context) {
        CloudStorage.context = context;
    }

    public static boolean IsExist(String key) {
        Log.v(TAG, "isExist: " + key);
        return GetPreferences().contains(key);
    }

    public static void Save() {
        Log.v(TAG, "Save");
        GetEditor().commit();
        UnityBackupAgent.pushBackup(context);
    }

    public static void SetFloat(String key, float value)
    {
        Log.v(TAG, "SetFloat: " + key + " value: " + value);
        GetEditor().putFloat(key, value);
    }

    public static void SetInt(String key, int value)
    {
        Log.v(TAG, "SetInt: " + key + " value: " + value);
        GetEditor().putInt(key, value);
    }

    public static void SetString(String key, String value)
    {
        Log.v(TAG, "SetString: " + key + " value: " + value);
        GetEditor().putString(key, value);
    }

    /**
     * The editor is created once and reused, so staged puts and removes from every setter pile up
     * on the same instance until a commit.
     */
    private static SharedPreferences.Editor GetEditor() {
        if (_editor == null) {
            _editor = GetPreferences().edit();
        }

        return _editor;
    }

    private static SharedPreferences GetPreferences()
    {
        return context.getSharedPreferences(CLOUD_PREF_KEY, Context.MODE_PRIVATE);
    }
}
