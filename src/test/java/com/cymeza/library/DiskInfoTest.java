/*
 * Checks that DiskInfo.getFreeDiskSpace equals the usable space of the data directory as
 * Robolectric's Environment reports it.
 */
package com.cymeza.library;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiskInfoTest {
    @Test
    public void freeDiskSpaceIsTheDataPartitionsUsableSpace() {
        // not the external storage's space
        assertEquals(Environment.getDataDirectory().getUsableSpace(), DiskInfo.getFreeDiskSpace());
    }
}
