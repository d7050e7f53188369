package com.ixvivel.android.modules.recharge;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixvivel.android.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TopupMainActivityTest {

    @Test public void topUpAsksToSignInFirst() throws Exception {
        Activity splash = AppRun.startSignedIn(null, null, null).get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        TopupMainActivity.launch(splash);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
