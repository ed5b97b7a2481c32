/*
 * Checks with Robolectric that starting UnityMainActivity leaves UnityMainApplication as the
 * running application, shared by the activity, the activity in the RESUMED stage, and
 * UnityPlayer.currentActivity pointing at that same activity.
 */
package com.cymeza.unity_app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnityMainActivityTest {
    @Test
    public void appStartsWithTheActivityResumedAsUnitysCurrentActivity() {
        // setup() drives the activity through create, start, post-create and resume and makes it
        // visible, which is why RESUMED is the stage expected below.
        UnityMainActivity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof UnityMainApplication);
        assertSame(RuntimeEnvironment.getApplication(), activity.getApplication());
        assertSame(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
