/*
 * Robolectric test of the following list reached from the Me tab. A host who is live opens the
 * live room, and one who is not opens the profile. A row dragged left reveals a Remove button,
 * whose click only closes the row. The drag is built from raw touch events, and the row's scroller
 * is stepped by hand until the front view settles.
 */
package com.ixvivel.android.modules.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tornevel.HomeFragmentTest.nextStarted;
import static tornevel.HomeFragmentTest.rowOf;
import static tornevel.HomeFragmentTest.withText;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.view.swipemenu.SwipeLayout;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.profile_v1.UserProfileActivity_V1;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowingActivityTest {

    @Test public void followingFromTheMeTabOpensTheRoomOfALivingHostElseTheProfileAndRowsSwipe() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        main.findViewById(R.id.main_bottom_tab_me).performClick();
        main.findViewById(R.id.btn_following).performClick();
        Activity following = AppRun.startNext();
        RecyclerView list = following.findViewById(R.id.un);
        assertTrue(AppRun.layoutUntil(list, () -> withText(list, "Aria") != null && withText(list, "Chai") != null
                && withText(list, "Emre") != null, 5000));

        AppRun.forgetLastRoomLaunch();
        assertTrue(AppRun.clickText(list, "Aria"));
        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Emre is not live, so the click opens the profile instead of a room.
        assertTrue(AppRun.clickText(list, "Emre"));
        assertEquals(UserProfileActivity_V1.class.getName(), nextStarted().getComponent().getClassName());

        // A row dragged left shows its Remove button, which only closes the row again.
        SwipeLayout row = (SwipeLayout) rowOf(withText(list, "Chai"));
        View front = row.frontView;
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The press starts 20 px in from the right edge, at half the row's height.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 20, y, 0));
        // Ten moves of 30 px each, 10 ms apart, drag the finger 300 px to the left.
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, row.getWidth() - 20 - i * 30, y, 0));
        }
        // The lift is at width minus 320, the x of the last move, 110 ms after the press.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, row.getWidth() - 320, y, 0));
        View remove = row.findViewById(R.id.bi);
        // Each computeScroll call advances the row's scroller one step; the row is open once the
        // front view has moved left by the width of the button.
        assertTrue(AppRun.runUntil(() -> { row.computeScroll(); return front.getLeft() == -remove.getWidth(); }, 3000));
        remove.performClick();
        // The front view back at left 0 means the row closed, and the row still listed means
        // nothing was removed.
        assertTrue(AppRun.runUntil(() -> { row.computeScroll(); return front.getLeft() == 0; }, 3000));
        assertTrue(withText(list, "Chai") != null);
    }
}
