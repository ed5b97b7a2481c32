/*
 * Starts a media pick by attaching a picker fragment that carries a save path, MIME type and
 * title, and passes image loading and property queries straight to ZMUtils.
 */
package com.zendesk.unity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

public class ZMAttachmentPicker {

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException.
     */
    public static void PickMedia(Context activity, ZMMediaReceiver callbackHandler, String savePath, String mimeType, String title)
    {
        Bundle args = new Bundle();
        args.putString("NGMP_SAVE_PATH", savePath);
        args.putString("NGMP_MIME", mimeType);
        args.putString("NGMP_TITLE", title);

        ZMMediaPickerFragment fragment = new ZMMediaPickerFragment(callbackHandler);
        // The arguments are set before the fragment is committed.
        fragment.setArguments(args);

        // headless fragment, added without a container view
        ((Activity) activity).getFragmentManager().beginTransaction().add(0, fragment).commit();

    }

    public static String LoadImageAtPath(Context context, String originalImage, String saveToPath, int longEdgeSize)
    {
        // The result comes unchanged from ZMUtils.
        return ZMUtils.LoadImageAtPath(context, originalImage, saveToPath, longEdgeSize);
    }

    public static String GetImageProperties(Context context, String imagePath)
    {
        return ZMUtils.GetImageProperties(context, imagePath);
    }

}
