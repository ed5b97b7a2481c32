/*
 * Connects a Unity game to Android so it can pick an image from the gallery, open an image file in
 * a viewer and ask for storage read permission, reporting outcomes to a named Unity object through
 * UnitySendMessage. Init stores that object's name, and while it is null or empty none of the
 * callbacks send anything. AttachImage and RequestPermissions start system requests tagged with
 * fixed codes, and processResult and processPermissionResult take the arguments of the activity's
 * result callbacks and act only on those codes. A static flag set by processPermissionResult lets
 * PermissionDeniedHard tell a never-asked state from a lasting refusal.
 */
package com.cymeza.supportnativehelper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportNativeHelper
{
    private static final String Tag = "SupportNativeHelper";

    /**
     * Request codes compared against incoming results so other requests pass through untouched.
     */
    private static final int AttachmentRequestCode = 100500;
    private static final int PermissionCode = 60303;

    /**
     * Set once a permission result for PermissionCode arrives with non-null arrays and never
     * cleared.
     */
    private static boolean _permissionWasRequested;

    private static String mReceiverName;

    private static final String ATTACH_IMAGE = "AttachImage";
    private static final String CONFIRM_PERMISSION = "OnConfirmPermission";
    private static final String ANSWER_RECEIVED = "OnAnswerReceived";

    public static void Init (String receiverName)
    {
        Log.i(Tag, "Init called");
        mReceiverName = receiverName;
    }

    public static void RequestPermissions ()
    {
        Log.i(Tag, "Request images permission");
        UnityPlayer.currentActivity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, PermissionCode);
    }

    public static boolean HasPermissions ()
    {
        return UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True only when the permission is denied, the system would show no rationale, and a request
     * has already been answered; before any request the rationale check is also false, so the flag
     * keeps a fresh install from counting as a hard denial.
     */
    public static boolean PermissionDeniedHard ()
    {
        return (UnityPlayer.currentActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) &&
                (!UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                _permissionWasRequested;
    }

    public static void AttachImage ()
    {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        UnityPlayer.currentActivity.startActivityForResult(photoPickerIntent, AttachmentRequestCode);
    }

    public static void ShowImage (String path)
    {
        if (path != null)
        {
            File photo = new File(path);
            // The authority is the package name plus ".fileprovider"; getUriForFile throws
            // IllegalArgumentException when the file lies outside that provider's configured
            // paths.
            Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, UnityPlayer.currentActivity.getPackageName() + ".fileprovider", photo);
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            viewIntent.setDataAndType(contentUri, "image/*");
            // Lets the viewer app read the content URI it receives.
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            UnityPlayer.currentActivity.startActivity(viewIntent);
        }
    }

    /**
     * Returns false for other request codes, cancelled picks or missing data, and true only after
     * a path has been sent to Unity.
     */
    public static boolean processResult (int requestCode, int resultCode, Intent data)
    {
        if (resultCode != Activity.RESULT_OK || requestCode != AttachmentRequestCode || null == data)
        {
            return false;
        }
        Uri uri = data.getData();
        // Asks the provider for the DATA column, which holds the image's file path.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        Cursor cursor = UnityPlayer.currentActivity.getContentResolver().query(uri, filePathColumn, null, null, null);
        if (null == cursor)
        {
            Log.e(Tag, "Cursor is null!");
            return false;
        }
        // A provider without the path column, or with no row, gives no path.
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (columnIndex < 0 || !cursor.moveToFirst())
        {
            Log.e(Tag, "No file path for " + uri);
            cursor.close();
            return false;
        }
        String attachmentPath = cursor.getString(columnIndex);

        // The cursor is closed on each return once it has been opened.
        if ((null == mReceiverName) || mReceiverName.isEmpty())
        {
            cursor.close();
            return false;
        }

        UnityPlayer.UnitySendMessage(mReceiverName, ATTACH_IMAGE, attachmentPath);

        cursor.close();
        return true;
    }

    /**
     * An empty array never enters the loop and so counts as granted.
     */
    public static boolean GrantedAll (int[] grantResults)
    {
        boolean granted = true;
        for (int grantResult : grantResults)
        {
            if (grantResult != PackageManager.PERMISSION_GRANTED)
            {
                granted = false;
                break;
            }
        }
        return granted;
    }

    public static boolean processPermissionResult (int requestCode, String[] permissions, int[] grantResults)
    {
        // False means the result belongs to another request; true means it was consumed, even when
        // nothing is sent.
        if (requestCode != PermissionCode)
            return false;

        if ((null == permissions) || (null == grantResults))
        {
            Log.e(Tag, "Arguments is null");
            return true;
        }

        // Recorded before the receiver check, so PermissionDeniedHard works even without Init.
        _permissionWasRequested = true;

        if ((null == mReceiverName) || mReceiverName.isEmpty())
            return true;

        // Sends JSON such as {"granted":false} when any entry is not granted.
        JSONObject obj = new JSONObject();
        try {
            obj.put("granted", GrantedAll(grantResults));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(mReceiverName, CONFIRM_PERMISSION, obj.toString());

        return true;
    }

    /**
     * Passes data and type to Unity as the "ticket" and "type" fields of a JSON object; a null
     * argument or missing receiver sends nothing.
     */
    public static void onAnswerReceived (String data, String type)
    {
        Log.i(Tag, "Received new answer from support manager");

        if ((null == data) || (null == type))
            return;

        if ((null == mReceiverName) || mReceiverName.isEmpty())
            return;

        JSONObject obj = new JSONObject();
        try {
            obj.put("ticket", data);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage(mReceiverName, ANSWER_RECEIVED, obj.toString());
    }
}
