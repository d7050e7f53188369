/*
 * Checks that leaving a live room keeps its player and stream running in a floating window over
 * the main screen, and that a tap on that window reopens the room. The test raises the reported
 * device memory and enters room 1001 from a main activity that it then pauses and stops. It waits
 * for the first rendered frame, exits the room, resumes main and destroys the room. floatView
 * searches the main activity's content view for the window. After the tap it builds the room from
 * the started intent and checks that the same player and play id are back.
 */
package tornevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.video.VideoShowDelegateTest;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    /**
     * Searches only the direct children of the content view, returns the first FloatView found,
     * and returns null when there is none.
     */
    static FloatView floatView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatView) {
                return (FloatView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test public void leavingTheRoomKeepsItsVideoInTheFloatWindowAndATapReturns() throws Exception {
        // The offscreen renderer, which the kept player needs, runs only on devices that are not low-end.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB of total memory.
        memory.totalMem = 4L << 30;
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // A one-element array lets the lambda below store the controller for use after it returns.
        ActivityController<?>[] main = {null};
        // Inside the callback main is built, the room is entered from it, and main is paused and
        // stopped, so the room is in front as on a device.
        LiveRoomActivityTest.openRoomAs("5550201", "secret1", "5550202", "secret2", new JSONObject(), splash -> {
            main[0] = Robolectric.buildActivity(SdkMainActivity.class).setup();
            LiveRoomLauncher.enterRoomById(main[0].get(), 1001);
            main[0].pause().stop();
        });
        // A rendered frame must exist first, so there is a playing stream for the float window to
        // keep.
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().player.isFirstFrameRendered(), 5000));
        NonoLivePlayer player = LivePlayerManager.getInstance().player;
        // Captured so that the stream after leaving can be checked for identity with this one.
        Object stream = VideoShowDelegateTest.media();

        ActivityController<LiveRoomActivity> room = LiveRoomActivityTest.lastRoom;
        // The viewer's own enter banner ends first: Robolectric runs a view animation on after its window is gone.
        assertTrue(AppRun.runUntil(() -> room.get().findViewById(R.id.fh).getVisibility() == View.GONE, 5000));
        // The lifecycle order below follows a real transition: the room pauses, main restarts and
        // resumes, then the room stops and is destroyed.
        room.get().exitRoom();
        assertTrue(room.get().isFinishing());
        room.pause();
        main[0].restart().resume();
        room.stop().destroy();
        assertTrue(AppRun.runUntil(() -> floatView(main[0].get()) != null, 5000));
        assertTrue(floatView(main[0].get()).isShown());
        // The float window holds the very player the room used, not a new one.
        assertSame(player, VideoPlayerHelper.PlayerHolder.getInstance().player);
        assertSame(stream, VideoShowDelegateTest.media());

        FloatView window = floatView(main[0].get());
        // Down and up at the same point 10 ms apart form a tap rather than a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        // Main is paused before the returning room is built, as when that room comes to the front.
        main[0].pause();
        Activity back = Robolectric.buildActivity(LiveRoomActivity.class, next).setup().get();
        // Back on the stream that kept playing: no loading cover, the same player, the room's play context again.
        assertEquals(View.GONE, back.findViewById(R.id.p8).getVisibility());
        assertSame(player, LivePlayerManager.getInstance().player);
        assertTrue(player.isPlaying());
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().playId == 1001, 5000));
    }
}
