package com.cymeza.notificationscommon;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by the application for every activity. While an activity is resumed the game is in
 * front, so payloads go to Unity instead of the tray. A tapped notification opens the launch
 * activity with its payload as extras, so the resumed activity's intent is offered to
 * NotificationReceiver.
 */
public class NotificationsLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        NotificationDisplayer.getInstance(activity.getApplicationContext()).setIsInForeground(true);
        NotificationReceiver.getInstance(activity.getApplicationContext()).tryProcessOpenIntent(activity.getIntent());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NotificationDisplayer.getInstance(activity.getApplicationContext()).setIsInForeground(false);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) { }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
