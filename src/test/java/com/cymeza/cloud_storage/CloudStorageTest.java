/*
 * Checks CloudStorage's staged writes against its SharedPreferences file and the backup agent that
 * registers that file. Set and delete calls stay pending until Save, which writes them to the
 * CLOUD_PREF_KEY preferences and flags the data as changed for backup, while DeleteAll takes
 * effect at once.
 */
package com.cymeza.cloud_storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupHelper;
import android.app.backup.BackupManager;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        CloudStorage.Initialization(context);
    }

    @Test
    public void valuesAreReadableAfterSave() {
        CloudStorage.SetInt("level", 7);
        CloudStorage.SetFloat("volume", 0.5f);
        CloudStorage.SetString("name", "pilot");
        // Set values are not visible to IsExist before Save.
        assertFalse(CloudStorage.IsExist("level"));

        CloudStorage.Save();
        assertEquals(7, CloudStorage.GetInt("level"));
        assertEquals(0.5f, CloudStorage.GetFloat("volume"), 0f);
        assertEquals("pilot", CloudStorage.GetString("name"));
        assertTrue(CloudStorage.IsExist("name"));
        assertTrue(shadowOf(new BackupManager(context)).isDataChanged());
        assertEquals(7, context.getSharedPreferences(CloudStorage.CLOUD_PREF_KEY, Context.MODE_PRIVATE).getInt("level", 0));

        CloudStorage.DeleteKey("level");
        // A pending delete leaves the key readable until Save, after which GetInt falls back to 0.
        assertTrue(CloudStorage.IsExist("level"));
        CloudStorage.Save();
        assertFalse(CloudStorage.IsExist("level"));
        assertEquals(0, CloudStorage.GetInt("level"));

        CloudStorage.DeleteAll();
        assertFalse(CloudStorage.IsExist("name"));
        // Missing keys read as an empty string and 0.
        assertEquals("", CloudStorage.GetString("name"));
        assertEquals(0f, CloudStorage.GetFloat("volume"), 0f);
    }

    @Test
    public void backupAgentBacksUpTheStorageFile() throws Exception {
        UnityBackupAgent agent = Robolectric.setupBackupAgent(UnityBackupAgent.class);
        Object dispatcher = agent.getDispatcher();
        // The agent's helper dispatcher is read by reflection: the helper stored under
        // unity_cloud_prefs must back up exactly the one preference group CLOUD_PREF_KEY.
        Map<?, ?> helpers = (Map<?, ?>) read(dispatcher, "mHelpers");
        BackupHelper helper = (BackupHelper) helpers.get("unity_cloud_prefs");
        assertArrayEquals(new String[] {CloudStorage.CLOUD_PREF_KEY}, (String[]) read(helper, "mPrefGroups"));
    }

    /**
     * Reads a field declared on the object's own class, so an inherited field would not be found.
     */
    private static Object read(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
