/*
 * Hosts the Unity player and passes Android callbacks to optional plugin modules. Some classes are
 * reached by reflection: the start method at launch and the two service classes'
 * processActivityResult. Those classes may be missing from the build, so each lookup failure is
 * logged and counts as no result instead of throwing. Activity results go through a chain of
 * handlers before falling back to the player. Permission results go to SupportNativeHelper and
 * then to the player, and each resume first asks PurchaseHelper to request purchases.
 */
package com.cymeza.unity_app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cymeza.billing.PurchaseHelper;
import com.cymeza.supportnativehelper.SupportNativeHelper;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityMainActivity extends UnityPlayerActivity
{
    private static final String TAG = UnityMainActivity.class.getSimpleName();
    /**
     * Fully qualified names are resolved at runtime with Class.forName, so these modules need not
     * be compile-time dependencies.
     */
    private static final String GooglePlayGamesService = "com.cymeza.googleplaygamesservice.GooglePlayGamesService";
    private static final String GoogleService = "com.cymeza.googleplaygamesservice.GoogleService";

    /**
     * Loads the class by name and calls its static start(String) with the string resource
     * appsee_api_key; a missing class, method or resource only logs, so the activity still starts.
     */
    private void invokeAppseeStartMethod() {
        try {
            final Class<?> appsee = Class.forName("com.appsee.Appsee");
            //get appsee key resource
            int keyId = getResources().getIdentifier("appsee_api_key","string", getPackageName());
            // getIdentifier returns 0 when no string resource with that name exists in this
            // package.
            if (keyId != 0) {
                String key = getString(keyId);
                Method start = appsee.getMethod("start", String.class);
                // The receiver is null because start is called as a static method.
                start.invoke(null, key);
            } else {
                Log.e(TAG, "onCreate: can't find resource for key [appsee_api_key]");
            }

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "onCreate: can't find AppSee class");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "onCreate: can't find AppSee.start method");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "onCreate: can't invoke AppSee.start method");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "onCreate: can't invoke AppSee.start method");
            e.printStackTrace();
        }
    }

    /**
     * Calls the named class's static processActivityResult(int, int, Intent) and returns its
     * boolean; any of the caught reflection failures leaves ret false, so the caller moves on to
     * the next handler.
     */
    private boolean processGoogleServiceRequest(@NonNull final String googleServiceClass, final int requestCode, final int resultCode, final Intent data){

        boolean ret = false;
        try {
            Class<?> serviceClass = Class.forName(googleServiceClass);
            final Method processActivityResult = serviceClass.getMethod("processActivityResult", int.class, int.class, Intent.class);
            ret = (boolean) processActivityResult.invoke(null, requestCode, resultCode, data);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "processPlayServiceRequest: can't find " + googleServiceClass + " class");
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "processPlayServiceRequest: can't find " + googleServiceClass + ".processActivityResult method");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.e(TAG, "processPlayServiceRequest: can't invoke " + googleServiceClass +".processActivityResult method");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "processPlayServiceRequest: can't invoke " + googleServiceClass +".processActivityResult method");
            e.printStackTrace();
        }

        return ret;
    }

    private void requestPurchasesOnResume()
    {
        Log.d(TAG, "Try request purchases on resume");
        PurchaseHelper.OnResume();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Logs every result, including ones a plugin handler later consumes.
        Log.d(TAG, "onActivityResult: requestCode: " + requestCode + " resultCode:" + resultCode + " Intent:" + data);
        // GoogleService gets the result first, then GooglePlayGamesService, then SupportNativeHelper;
        // the first one that returns true consumes it.
        boolean processed = processGoogleServiceRequest(GoogleService, requestCode, resultCode,data);

        if(!processed){
          processed = processGoogleServiceRequest(GooglePlayGamesService,requestCode, resultCode,data);
        }

        if(!processed){
          processed = SupportNativeHelper.processResult(requestCode, resultCode, data);
        }

        // Only results that none of them claims reach the Unity player.
        if(!processed) {
          super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // The start call runs only after super.onCreate has set up the Unity player.
        super.onCreate(savedInstanceState);
        //init Appsee
        invokeAppseeStartMethod();


    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The helper is notified before super, so it sees every permission result whether or not
        // the player also handles it.
        SupportNativeHelper.processPermissionResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
    }
    @Override
    public void onResume() {
        Log.d(TAG,"onResume");
        // Runs before super.onResume, so the purchase request is issued before the Unity player
        // resumes.
        requestPurchasesOnResume();
        super.onResume();
    }


    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
    }
    @Override
    public void onNewIntent(final Intent intent) {
        Log.d(TAG,"onNewIntent");
        super.onNewIntent(intent);
    }

}
