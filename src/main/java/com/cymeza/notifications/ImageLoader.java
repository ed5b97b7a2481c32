/*
 * Downloads notification images by URL and can keep up to five of them as JPEG files in
 * app-private storage. Default shared preferences map slot keys "RichNotificationImage_1" to
 * "RichNotificationImage_5" to the URL whose image sits in the file of the same name.
 * loadImageFromUrlOrCached checks that map before downloading. Saving picks a free slot or the one
 * already holding the URL, else reuses the oldest cache file by modification time, then writes the
 * file and only then records the URL.
 */
package com.cymeza.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

    private static final int CacheImageMaxCount = 5;
    private static final String ImageTag = "RichNotificationImage_";
    private static final String TAG = ImageLoader.class.getSimpleName();

    /**
     * Close errors are printed and swallowed so cleanup in finally blocks never throws.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void flush(Flushable flushable) {
        if (flushable != null) {
        try {
                flushable.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans slots 1 to 5 in order and returns the first one that is empty or already bound to url,
     * so saving a known URL overwrites its own file; for example, with slots 1 and 2 holding other
     * URLs and slot 3 empty, the result is "RichNotificationImage_3". With all five taken it falls
     * back to the oldest file, which can be null.
     */
    private static String getAvailableImageName(@NonNull Context context, @NonNull String url) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean canUse;
        for (int i = 1; i <= CacheImageMaxCount; ++i) {
            String imageFileName = ImageTag + i;
            String imageUrl = preferences.getString(imageFileName, "");

            canUse = imageUrl.equals("");

            if (canUse || imageUrl.equals(url)) {
                return imageFileName;
            }
        }

        return getNameForOldestImage(context);
    }

    /**
     * Returns a slot key only when its stored URL equals url exactly; null and empty values are
     * skipped, and the slot's file is not checked here.
     */
    private static String getImageNameFromCache(@NonNull Context context, @NonNull String url) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        for (int i = 1; i <= CacheImageMaxCount; i++) {
            String key = ImageTag + i;
            String imageUrl = preferences.getString(key, null);

            if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(url)) {
                return ImageTag + i;
            }
        }

        return null;
    }

    /**
     * Only file names containing the tag qualify, and the strict less-than keeps the first file
     * seen among equal timestamps; the result is null when the listing fails or no file matches.
     */
    private static String getNameForOldestImage(@NonNull Context context) {
        File[] filesList = context.getFilesDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().contains(ImageTag);
            }
        });

        if (filesList == null) {
            return null;
        }

        String oldestFileName = null;
        long oldestLastModified = Long.MAX_VALUE;
        for (File file : filesList) {
            if (file.lastModified() < oldestLastModified) {
                oldestLastModified = file.lastModified();
                oldestFileName = file.getName();
            }
        }

        return oldestFileName;
    }

    private static Bitmap loadBitmapFromCache(@NonNull Context context, @NonNull String imageName) {
        try {
            Log.i(TAG, "Start loading image from device. ImageName " + imageName);
            // decodeFile returns null rather than throwing when the file is missing or cannot be
            // decoded, so the caller gets null either way.
            return BitmapFactory.decodeFile(context.getFilesDir() + "/" + imageName);
        } catch (Exception e) {
            Log.e(TAG, "loadBitmapFromCache: was unable to load image from device -> " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    @Nullable
    public static Bitmap loadBitmapFromUrl(@Nullable String url) {
        Bitmap bitmap = null;
        InputStream stream = null;
        HttpURLConnection connection = null;

        try {
            Log.i(TAG, "Start loading image from URL : " + url);
            URL imageUrl = new URL(url);

            connection = (HttpURLConnection) imageUrl.openConnection();
            connection.connect();

            stream = connection.getInputStream();

            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            Log.e(TAG, "loadBitmapFromUrl: cannot download image -> " + e.getMessage());
            e.printStackTrace();
        } finally {
            close(stream);

            if (connection != null) {
                connection.disconnect();
            }
        }

        return bitmap;
    }

    private static Bitmap loadBitmapFromUrlAndSaveToCache(Context context, String imageUrl) {
        Bitmap image = loadBitmapFromUrl(imageUrl);
        saveToCache(context, imageUrl, image);
        return image;
    }

    @Nullable
    public static Bitmap loadImageFromUrlOrCached(Context context, String imageUrl, Boolean shouldCache) {
        // shouldCache only decides whether a cached copy may be read; a downloaded image is saved
        // to the cache in both branches. It must not be null, since it is unboxed here.
        if (shouldCache) {
            String cachedImageName = getImageNameFromCache(context, imageUrl);
            if (!TextUtils.isEmpty(cachedImageName)) {
                // A slot whose file cannot be decoded yields null here, with no fallback to
                // downloading.
                return loadBitmapFromCache(context, cachedImageName);
            }
            else {
                return loadBitmapFromUrlAndSaveToCache(context, imageUrl);
            }
        }
        else {
            return loadBitmapFromUrlAndSaveToCache(context, imageUrl);
        }
    }

    private static void saveImageName(@Nullable Context context, @NonNull String imageName, @NonNull String url) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next lookup already sees the new URL.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(imageName, url);
        editor.apply();
    }

    private static boolean saveImageWithName(@NonNull Context context, @NonNull Bitmap image, @NonNull String imageName) {
        FileOutputStream stream = null;
        boolean saved = false;

        try {
            stream = context.openFileOutput(imageName, Context.MODE_PRIVATE);
            // Saved as JPEG at quality 100, so any transparency is dropped; the compress result
            // decides whether saveToCache records the slot.
            saved = image.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            Log.i(TAG, "Image [" + imageName + "] saved to cache.");
        } catch (Exception e) {
            Log.e(TAG, "saveImageWithName: was unable to save image to cache -> " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Flush before close; each helper swallows its own IOException, so a failed flush or
            // close is only logged.
            flush(stream);
            close(stream);
        }
        return saved;
    }

    /**
     * A null bitmap never takes a slot. The file is written before its URL is recorded, and a
     * failed write records none.
     */
    private static void saveToCache(@Nullable Context context, @NonNull String url, @Nullable Bitmap image) {
        if (image != null && context != null) {
            String imageName = getAvailableImageName(context, url);
            // Catches the null name returned when every slot is taken and no cache file is found.
            if (!TextUtils.isEmpty(imageName)) {
                if (saveImageWithName(context, image, imageName))
                    saveImageName(context, imageName, url);
            }
        }
    }
}
