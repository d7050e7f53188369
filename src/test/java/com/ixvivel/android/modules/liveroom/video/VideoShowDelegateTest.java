/*
 * Checks how the live room's player reacts to a lost stream, to the stream's end and to a resize
 * before it is ready. Reflection reaches the native player held inside the player core of
 * LivePlayerManager, and the listeners the app registered on it. A test can then fire an error or
 * a completion as the native player would. A reopened stream shows up as a different player object
 * that has rendered its first frame again.
 */
package com.ixvivel.android.modules.liveroom.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.sdk.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import tornevel.DisplayUtils;
import tornevel.LivePlayerManager;
import tornevel.NonoPlayerCore;
import tv.danmaku.ijk.media.nono.widget.VideoSurfaceRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoShowDelegateTest {

    /** The native player (stand-in) now playing the room. */
    public static IMediaPlayer media() throws Exception {
        // The private field is read on each call, so callers compare the returned objects to tell
        // whether the stream was reopened.
        Field f = NonoPlayerCore.class.getDeclaredField("player");
        f.setAccessible(true);
        return (IMediaPlayer) f.get(LivePlayerManager.getInstance().player.player);
    }

    /** What the native player reports through the listener the app set (the stand-in has no stream to lose). */
    static Object listener(IMediaPlayer mp, String name) throws Exception {
        // The name is that of one of IjkMediaPlayer's private listener fields, such as
        // onErrorListener or onCompletionListener.
        Field f = IjkMediaPlayer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(mp);
    }

    @Test public void aDroppedStreamIsReopenedAndItsEndShowsLiveEnd() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().player.isFirstFrameRendered(), 5000));
        IMediaPlayer first = media();
        ((IMediaPlayer.OnErrorListener) listener(first, "onErrorListener")).onError(first, -10000, 0);
        // Polls until a new player exists and has drawn a frame; the reflection exception is
        // rethrown unchecked because the lambda cannot throw a checked one.
        assertTrue(AppRun.runUntil(() -> {
            try {
                return media() != first && LivePlayerManager.getInstance().player.isFirstFrameRendered();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 5000));
        // The reopened URL still points at host 1001's live path.
        assertTrue(LivePlayerManager.getInstance().player.currentUrl.contains("/live/1001?"));
        // An error alone leaves the oc view hidden; only the completion fired below makes it
        // visible.
        assertEquals(View.GONE, room.findViewById(R.id.oc).getVisibility());

        IMediaPlayer second = media();
        assertNotSame(first, second);
        ((IMediaPlayer.OnCompletionListener) listener(second, "onCompletionListener")).onCompletion(second);
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.oc).getVisibility() == View.VISIBLE, 5000));
    }

    @Test public void aResizeBeforeThePlayerIsReadyFitsTheViewBetweenTheSystemBars() throws Exception {
        Activity room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        // After this renderer error the player plays directly without becoming ready, so the
        // resize event 8195 posted next meets a player that is not ready.
        LivePlayerManager.getInstance().player.onError(10, "no GL"); // the renderer fails: direct play, not ready
        EventBus.getDefault().post(new EventWrapper<>(8195, Boolean.FALSE));
        // The view must fill the full screen less the status and navigation bars, e.g. 1920 - 63 -
        // 126 = 1731.
        int expected = DisplayUtils.getFullScreenHeight(room) - DisplayUtils.getStatusBarHeight(room) - DisplayUtils.getNavigationBarHeight(room);
        assertEquals(expected, ((VideoSurfaceRenderView) room.findViewById(R.id.a5w)).viewHeight);
        // Closing the room stops its delegates from answering bus events in later tests.
        LiveRoomActivityTest.closeLastRoom();
    }
}
