/*
 * Background task that turns an image URL and a message into a notification style. It returns a
 * big picture with the message as summary when the image loads, and big text with the message
 * otherwise. Callers pass exactly [url, message].
 */
package com.cymeza.notificationscommon.builders;

import android.app.Activity;
import android.app.Notification;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.cymeza.notificationscommon.ImageLoader;
import com.unity3d.player.UnityPlayer;

class DownloadImageTask extends AsyncTask<String, Integer, Notification.Style> {

    @Override
    public Notification.Style doInBackground(String... strings) {
        String imageUrl = strings[0];
        String message = strings[1];
        Activity activity = UnityPlayer.currentActivity;
        // Cache use is requested only when a Unity activity exists to serve as the context.
        Bitmap bitmapImage = ImageLoader.loadImageFromUrlOrCached(activity, imageUrl, activity != null);

        if(bitmapImage == null)
        {
            return new Notification.BigTextStyle().bigText(message);
        }

        return new Notification.BigPictureStyle().bigPicture(bitmapImage).setSummaryText(message);
    }
}
