/*
 * Checks three NotificationHelper helpers. getOfDefault falls back to the default when a key is
 * missing or its value is blank. createMapFromBundle turns each non-null bundle value into its
 * string form and gives an empty map for a null bundle. PendingIntentFlags returns the given flags
 * with FLAG_IMMUTABLE added.
 */
package com.cymeza.notificationscommon;

import static org.junit.Assert.*;

import android.app.PendingIntent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void blankValuesFallBackAndBundlesBecomeStringMaps() {
        Map<String, String> data = new HashMap<>();
        data.put("sound", "  ");
        data.put("group", "g");
        // A whitespace-only value counts as blank, so "1" wins over "  ".
        assertEquals("1", NotificationHelper.getOfDefault(data, "sound", "1"));
        assertEquals("1", NotificationHelper.getOfDefault(data, "none", "1"));
        assertEquals("g", NotificationHelper.getOfDefault(data, "group", "1"));

        Bundle b = new Bundle();
        b.putInt("sound", 0);
        b.putString("gone", null);
        Map<String, String> map = NotificationHelper.createMapFromBundle(b);
        // The int 0 comes back as the string "0", while the key with a null value is left out
        // entirely.
        assertEquals("0", map.get("sound"));
        assertFalse(map.containsKey("gone"));
        assertTrue(NotificationHelper.createMapFromBundle(null).isEmpty());

        int flags = NotificationHelper.PendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);
        assertEquals(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE, flags);
    }
}
