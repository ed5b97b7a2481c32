/*
 * Downloads notification images over HTTP and keeps up to five of them as JPEG files in the app's
 * private files directory. The slot names RichNotificationImage_1 to RichNotificationImage_5 serve
 * both as file names and as keys in the default SharedPreferences, whose values are the source
 * URLs. loadImageFromUrlOrCached is the entry point: it looks the URL up among the slots and
 * decodes the file on a hit. Otherwise it downloads the image, picks a slot, and writes the file
 * before the preference. All network and disk work runs on the calling thread.
 */
package com.cymeza.notificationscommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * Errors from flush and close are printed, not thrown, so cleanup in finally blocks cannot
     * replace the earlier result with an exception.
     */
    private static void flush(Flushable stream) {
        try {
            if (stream != null) {
                stream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void close(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefix for slot names; getNameForOldestImage selects cache files by substring match on it.
     */
    private static final String ImageTag = "RichNotificationImage_";

    /**
     * JPEG at quality 100 drops any alpha channel. Reusing a slot name overwrites the file. Flush
     * and close run in finally, so a failed compress still releases the stream. Returns whether
     * the image was written.
     */
    private static boolean saveImageWithName(Context context, Bitmap bitmap, String imageName) {
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            fos = context.openFileOutput(imageName, Context.MODE_PRIVATE);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Log.i(TAG, "Image [" + imageName + "] saved to cache.");
        } catch (Exception e) {
            Log.e(TAG, "saveImageWithName: was unable to save image to cache -> " + e.getMessage());
            e.printStackTrace();
        } finally {
            flush(fos);
            close(fos);
        }
        return saved;
    }

    /**
     * Returns null if the file is missing or cannot be decoded, since decodeFile reports those
     * cases with null rather than an exception.
     */
    private static Bitmap loadBitmapFromCache(Context context, String imageName) {
        try {
            Log.i(TAG, "Start loading image from device. ImageName " + imageName);
            return BitmapFactory.decodeFile(context.getFilesDir() + "/" + imageName);
        } catch (Exception e) {
            Log.e(TAG, "loadBitmapFromCache: was unable to load image from device -> " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * saveToCache ignores a null bitmap, so a failed download leaves the cache unchanged and
     * returns null.
     */
    private static Bitmap loadBitmapFromUrlAndSaveToCache(Context context, String notificationImageUrl) {
        Bitmap bitmap = loadBitmapFromUrl(notificationImageUrl);
        saveToCache(context, notificationImageUrl, bitmap);
        return bitmap;
    }

    /**
     * Blocking call that connects, decodes the response stream, and in finally closes the stream
     * and disconnects. Any failure, including a malformed URL, yields null, and so does a response
     * that does not decode as an image.
     */
    public static Bitmap loadBitmapFromUrl(String imageUrl)
    {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream stream = null;

        Log.i(TAG, "Start loading image from URL : " + imageUrl);
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            stream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(stream);
        }
        catch (Exception e) {
            Log.e(TAG, "loadBitmapFromUrl: cannot download image -> " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            close(stream);
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Number of cache slots; both slot searches loop from 1 to this value inclusive.
     */
    private static final int CacheImageMaxCount = 5;
    /**
     * Picks the file with the smallest lastModified among files whose name contains the prefix.
     * For example, slot files modified at 100, 50 and 70 give the one at 50. Returns null if the
     * directory cannot be listed or no file matches.
     */
    private static String getNameForOldestImage(Context context) {
        String oldestImage = null;
        long timestamp = Long.MAX_VALUE;

        File[] imageFiles = context.getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().contains(ImageTag);
            }
        });

        if (imageFiles == null) {
            return null;
        }

        for (File file : imageFiles){
            if(file.lastModified() < timestamp){
                timestamp = file.lastModified();
                oldestImage = file.getName();
            }
        }
        return oldestImage;
    }

    /**
     * Writing the slot key replaces any URL the slot held, so an overwritten oldest slot stops
     * matching its previous URL. apply persists the change asynchronously.
     */
    private static void saveImageName(Context context, String imageName, String imageUrl) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(imageName, imageUrl);
        editor.apply();
    }

    /**
     * A failed download or write is not cached. A null or empty slot name also means the image is
     * not saved.
     */
    private static void saveToCache(Context context, String imageUrl, Bitmap bitmap) {
        if (bitmap == null || context == null) {
            return;
        }

        String imageName = getAvailableImageName(context, imageUrl);
        if (!TextUtils.isEmpty(imageName)) {
            if (saveImageWithName(context, bitmap, imageName))
                saveImageName(context, imageName, imageUrl);
        }
    }

    /**
     * Returns the first slot that is unused (empty stored URL) or already holds this URL, so
     * downloading the same URL again reuses its slot. For example, with slots 1 and 2 holding
     * other URLs and slot 3 empty, slot 3 is chosen. When all five slots hold other URLs, the name
     * of the least recently modified file is reused.
     */
    private static String getAvailableImageName(Context context, String url) {
        String imageName;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String savedUrl;

        for (int i = 1; i <= CacheImageMaxCount; i++) {
            imageName = ImageTag + i;
            savedUrl = preferences.getString(imageName, "");
            if (savedUrl.equals("") || savedUrl.equals(url)) {
                return imageName;
            }
        }

        // There is no place to save new image. Try Overwrite.
        return getNameForOldestImage(context);
    }

    /**
     * Unlike getAvailableImageName, empty slots are skipped and only an exact URL match counts; a
     * null imageUrl never matches.
     */
    private static String getImageNameFromCache(Context context, String imageUrl) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String storedImageUrl;
        for (int i = 1; i <= CacheImageMaxCount; i++) {
            storedImageUrl = preferences.getString(ImageTag + i, null);

            if (!TextUtils.isEmpty(storedImageUrl) && storedImageUrl.equals(imageUrl)) {
                return ImageTag + i;
            }
        }

        return null;
    }

    /**
     * When useCache is false the image is always downloaded and re-cached. Otherwise a cached copy
     * is used whenever its URL is recorded.
     */
    public static Bitmap loadImageFromUrlOrCached(Context context, String imageUrl, Boolean useCache) {

        // useCache is a boxed Boolean; comparing it with false unboxes it, so a null value throws
        // NullPointerException.
        if (useCache == false) {
            return loadBitmapFromUrlAndSaveToCache(context, imageUrl);
        }

        String imageName = getImageNameFromCache(context, imageUrl);
        if (!TextUtils.isEmpty(imageName)) {
            return loadBitmapFromCache(context, imageName);
        }

        return loadBitmapFromUrlAndSaveToCache(context, imageUrl);
    }
}
