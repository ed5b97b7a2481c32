/*
 * Registers the CloudStorage preferences file for key-value backup under one helper key.
 * pushBackup lets CloudStorage report changed data after each Save, so the system schedules a
 * backup.
 */
package com.cymeza.cloud_storage;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.util.Log;

public class UnityBackupAgent extends BackupAgentHelper {
    private static final String TAG = "UnityBackupAgent";
    private static final String PREFS_BACKUP_KEY = "unity_cloud_prefs";

    public static void pushBackup(Context context)
    {
        Log.v(TAG, "pushBackup");
        new BackupManager(context).dataChanged();
    }
    public void onCreate() {
        Log.v(TAG, "onCreate");
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, CloudStorage.CLOUD_PREF_KEY);
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
