/*
 * Fetches a notification image off the main thread and turns it into a style. A downloaded bitmap
 * gives a big-picture style with the fallback text as its summary; otherwise the result is a
 * big-text style showing that text.
 */
package com.cymeza.notifications.builders;

import android.app.Activity;
import android.app.Notification;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cymeza.notifications.ImageLoader;
import com.unity3d.player.UnityPlayer;

class DownloadImageTask extends AsyncTask<String, Integer, Notification.Style> {

    public DownloadImageTask() {
    }

    @Override
    public Notification.Style doInBackground(String... strings) {
        final String url = strings[0];
        final String fallbackContent = strings[1];

        Activity activity = UnityPlayer.currentActivity;
        // Caching is requested only while a current Unity activity exists, and that activity
        // serves as the context.
        Bitmap bitmap = ImageLoader.loadImageFromUrlOrCached(activity, url, activity != null);

        if(bitmap == null)
            return new Notification.BigTextStyle().bigText(fallbackContent);

        return new Notification.BigPictureStyle()
                .bigPicture(bitmap)
                .setSummaryText(fallbackContent);
    }
}
