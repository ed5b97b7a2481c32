/*
 * Checks the image cache behind loadImageFromUrlOrCached against the local PNG server, using its
 * hit count to tell a fetch from a cache read. Five slots are traced: each RichNotificationImage_N
 * key in the default shared preferences holds a URL, and a file with the same name under
 * getFilesDir is that slot's image. Once all five are full, the slot whose file is oldest takes
 * the next URL.
 */
package com.cymeza.notificationscommon;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private Application app;
    private String base;

    @Before
    public void setUp() throws Exception {
        NotificationsTestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        base = NotificationsTestSupport.startImageServer();
    }

    @After
    public void tearDown() {
        NotificationsTestSupport.stopImageServer();
    }

    @Test
    public void fiveSlotsReusedByUrlThenTheOldestIsOverwritten() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertNotNull(ImageLoader.loadImageFromUrlOrCached(app, base + "1", true));
        assertNotNull(ImageLoader.loadImageFromUrlOrCached(app, base + "1", true)); // from the cache
        assertEquals(1, NotificationsTestSupport.hits.get());
        // With false the loader fetches again, so there are two hits, but it writes into the slot
        // already holding this URL, so slot 2 stays empty.
        ImageLoader.loadImageFromUrlOrCached(app, base + "1", false); // forced: fetched again, same slot
        assertEquals(2, NotificationsTestSupport.hits.get());
        assertEquals("", prefs.getString("RichNotificationImage_2", ""));

        for (int i = 2; i <= 5; i++) ImageLoader.loadImageFromUrlOrCached(app, base + i, true);
        assertEquals(base + "5", prefs.getString("RichNotificationImage_5", null));
        for (int i = 1; i <= 5; i++) {
            // Makes slot 3's file the oldest; with all five slots taken, URL 6 must evict it, so
            // key 3 then maps to URL 6.
            new File(app.getFilesDir(), "RichNotificationImage_" + i).setLastModified(i == 3 ? 1_000 : 2_000_000);
        }
        ImageLoader.loadImageFromUrlOrCached(app, base + "6", true);
        assertEquals(base + "6", prefs.getString("RichNotificationImage_3", null));
        // Seven hits: two for URL 1, one each for URLs 2 to 5, and one for URL 6.
        assertEquals(7, NotificationsTestSupport.hits.get());
    }
}
