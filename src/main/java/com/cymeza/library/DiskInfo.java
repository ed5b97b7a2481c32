/*
 * Returns the number of bytes this app can use on the device's data partition.
 */
package com.cymeza.library;

import android.os.Environment;

public class DiskInfo
{
    public static long getFreeDiskSpace()
    {
        return Environment.getDataDirectory().getUsableSpace();
    }
}
