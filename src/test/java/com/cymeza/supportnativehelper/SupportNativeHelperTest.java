/*
 * Tests SupportNativeHelper, which lets Unity ask for storage read permission, pick a gallery
 * image, open an image in a viewer and hear about support answers. Each result goes to the
 * receiver given to Init as a line in UnityPlayer.messages, made of receiver, method and payload.
 * setUp builds the Unity activity, clears the log and calls Init with Support, so every expected
 * line starts with that name. Results come back through the activity, via
 * onRequestPermissionsResult for permission answers and receiveResult for the picker. Gallery is a
 * content provider registered under the gallery authority that answers the picked URIs.
 */
package com.cymeza.supportnativehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cymeza.unity_app.UnityMainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SupportNativeHelperTest {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private Activity activity;

    /** The gallery: one picked image, stored at /sdcard/DCIM/shot.jpg. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // images/0 is gone (no row); files/1 is served without a path column
            MatrixCursor cursor = new MatrixCursor(uri.getPath().startsWith("/files") ? new String[] {"_id"} : projection);
            if (!uri.getPath().equals("/images/0")) {
                cursor.addRow(new Object[] {"/sdcard/DCIM/shot.jpg"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        UnityPlayer.messages.clear();
        SupportNativeHelper.Init("Support");
    }

    @Test
    public void permissionAnswerReachesUnity() {
        // Robolectric starts with READ not granted.
        assertFalse(SupportNativeHelper.HasPermissions());
        // never asked yet: not a hard denial
        assertFalse(SupportNativeHelper.PermissionDeniedHard());

        // The request code recorded here is the one the activity must hand back; a denial sends
        // granted false, and once the user has been asked it counts as a hard denial.
        SupportNativeHelper.RequestPermissions();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(READ, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("Support OnConfirmPermission {\"granted\":false}"), UnityPlayer.messages);
        assertTrue(SupportNativeHelper.PermissionDeniedHard());

        // Granted on the application shadow before answering, so that HasPermissions also sees it
        // afterwards.
        shadowOf(activity.getApplication()).grantPermissions(READ);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Support OnConfirmPermission {\"granted\":true}", UnityPlayer.messages.get(1));
        assertTrue(SupportNativeHelper.HasPermissions());
        assertFalse(SupportNativeHelper.PermissionDeniedHard());

        // an answer to another request is not the helper's
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // Code 1 differs from the helper's request code, so the count stays at two.
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void pickedImagePathReachesUnity() {
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        SupportNativeHelper.AttachImage();
        // AttachImage starts the picker for external images and expects a result back.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // backing out of the picker sends nothing
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(UnityPlayer.messages.isEmpty());

        // a pick that gives no path sends nothing
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/0")));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/files/1")));
        assertTrue(UnityPlayer.messages.isEmpty());

        // A URI with a row and a path column gives the stored path, sent as plain text after the
        // method name rather than as JSON.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        assertEquals(List.of("Support AttachImage /sdcard/DCIM/shot.jpg"), UnityPlayer.messages);
    }

    @Test
    public void showImageOpensAViewerThroughTheFileProvider() throws Exception {
        // A real file under getFilesDir, which the file provider exposes under files/.
        File photo = new File(activity.getFilesDir(), "shot.jpg");
        assertTrue(photo.createNewFile());
        SupportNativeHelper.ShowImage(photo.getPath());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        // The viewer receives a content URI from the app's file provider, not the file path, along
        // with read permission on it.
        assertEquals("content://com.cymeza.mechlegion.fileprovider/files/shot.jpg", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void answerReachesUnityWhenThereIsAReceiver() {
        // A null ticket sends nothing, while a real one sends the ticket and type as JSON.
        SupportNativeHelper.onAnswerReceived("T-17", "reply");
        SupportNativeHelper.onAnswerReceived(null, "reply");
        assertEquals(List.of("Support OnAnswerReceived {\"ticket\":\"T-17\",\"type\":\"reply\"}"), UnityPlayer.messages);

        // An empty receiver name stops the sending, so the count stays at one.
        SupportNativeHelper.Init("");
        SupportNativeHelper.onAnswerReceived("T-18", "reply");
        assertEquals(1, UnityPlayer.messages.size());
    }
}
