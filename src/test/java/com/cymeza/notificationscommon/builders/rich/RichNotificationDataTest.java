/*
 * Checks how RichNotificationData.parse maps the short keys of an rp_json string onto its fields.
 * d goes to NotificationClickAction, r to IconUrl, iu to ImageData, and b to Buttons, whose n, dl
 * and i become text, action and icon id.
 */
package com.cymeza.notificationscommon.builders.rich;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichNotificationDataTest {
    @Test
    public void parseKeepsOnlyButtonsWithTextAndDefaultsTheRest() {
        RichNotificationData d = RichNotificationData.parse(
                "{\"d\":\"event\",\"r\":\"icon\",\"iu\":{\"u\":\"img\"},\"b\":[1,{\"n\":\"\"},{\"dl\":\"x\"},{\"n\":\"Go\",\"dl\":\"go\",\"i\":3}]}");
        assertEquals("event", d.NotificationClickAction);
        assertEquals("icon", d.IconUrl);
        assertEquals("img", d.ImageData.ImageUrl);
        assertFalse(d.ImageData.UseDefault);
        assertFalse(d.ImageData.ForceLoad);
        assertEquals(1, d.Buttons.size());
        assertEquals("Go", d.Buttons.get(0).Text);
        assertEquals("go", d.Buttons.get(0).Action);
        assertEquals(3, d.Buttons.get(0).IconId);

        // Missing keys leave the fields null, and text that is not JSON gives null instead of
        // throwing.
        RichNotificationData empty = RichNotificationData.parse("{}");
        assertNull(empty.NotificationClickAction);
        assertNull(empty.ImageData);
        assertNull(empty.Buttons);
        assertNull(RichNotificationData.parse("not json"));
    }
}
