/*
 * Registers a NotificationsLifecycleListener at process start so it receives lifecycle callbacks
 * for every activity.
 */
package com.cymeza.unity_app;

import android.app.Application;

import com.cymeza.notificationscommon.NotificationsLifecycleListener;

public class UnityMainApplication extends Application
{
    @Override
    public void onCreate()  {
        super.onCreate();
        this.registerActivityLifecycleCallbacks(new NotificationsLifecycleListener());
    }
}
