package com.ixvivel.android.modules.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test public void launcherStartsTheSplashAndShowsItsLayout() throws Exception {
        AppRun.pointAtStubServer();
        Activity activity = AppRun.launch().get();

        assertEquals(SplashActivity.class, activity.getClass());
        View logo = activity.findViewById(R.id.ph);
        assertNotNull(logo);
        assertTrue(logo.isShown());
        assertNotNull(activity.findViewById(R.id.xo));
        assertNotNull(activity.findViewById(R.id.p_));
    }
}
