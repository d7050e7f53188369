package com.ixvivel.android.modules.liveroom;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tornevel.BaseSocketClient;
import tornevel.ByteXorCodec;
import tornevel.ChatRoomSocketManager;
import tornevel.LivePlayerManager;
import tornevel.LiveRoomLauncher;
import tornevel.Md5Utils;
import tornevel.RequestManager;
import tornevel.UserApi;
import tornevel.UserSession;
import tv.danmaku.ijk.media.nono.widget.VideoSurfaceRenderView;

@RunWith(RobolectricTestRunner.class)
public class LiveRoomActivityTest {

    /** Another member of the room on its own socket, framed as BaseSocketClient frames requests. */
    public static final class Member extends WebSocketClient {
        public final List<JSONObject> got = new CopyOnWriteArrayList<>();

        public Member(String url) throws Exception {
            super(new URI(url));
            connectBlocking(5, TimeUnit.SECONDS);
        }

        public void request(JSONObject m) {
            byte[] body = ByteXorCodec.encode(m.toString().getBytes());
            send(ByteBuffer.allocate(8 + body.length).putShort((short) 2).put((byte) 1).put((byte) 0).putInt(body.length).put(body).array());
        }

        public boolean heard(String key, String value) {
            return got.stream().anyMatch(m -> value.equals(m.optString(key)));
        }

        @Override public void onMessage(ByteBuffer bytes) {
            byte[] a = new byte[bytes.remaining()];
            bytes.get(a);
            try {
                got.add(new JSONObject(BaseSocketClient.decodePacket(a)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override public void onOpen(ServerHandshake h) {
        }

        @Override public void onMessage(String s) {
        }

        @Override public void onClose(int code, String reason, boolean remote) {
        }

        @Override public void onError(Exception e) {
        }
    }

    /** The room openRoomAs opened last, to drive its life cycle. */
    public static org.robolectric.android.controller.ActivityController<LiveRoomActivity> lastRoom;

    /** Closes lastRoom if still open: a room left open stays on the event bus while the next test's room runs. */
    public static void closeLastRoom() {
        if (lastRoom != null && !lastRoom.get().isDestroyed()) {
            lastRoom.pause().stop().destroy();
        }
    }

    /** Signs in the other member to get its token, then the viewer (viewer_one), and opens the room by its id. */
    public static Activity openRoomAsViewer(String mobile, String password, JSONObject fan, int roomId) throws Exception {
        return openRoomAs("5550201", "secret1", mobile, password, fan, roomId);
    }

    /** As openRoomAsViewer, with another viewer signed in (e.g. the noble 5550202). */
    public static Activity openRoomAs(String viewer, String viewerPassword, String mobile, String password, JSONObject fan, int roomId) throws Exception {
        return openRoomAs(viewer, viewerPassword, mobile, password, fan, splash -> LiveRoomLauncher.enterRoomById(splash, roomId));
    }

    /** As openRoomAs, with the app's own launcher call that opens the room from the splash. */
    public static Activity openRoomAs(String viewer, String viewerPassword, String mobile, String password, JSONObject fan,
            java.util.function.Consumer<Activity> launcher) throws Exception {
        Activity splash = AppRun.startSignedIn(mobile, "+1", password).get();
        fan.put("userId", UserSession.getUserId()).put("accessToken", UserSession.getAccessToken());
        UserSession.clearUser();
        new UserApi().login(viewer, Md5Utils.md5(Md5Utils.md5(viewerPassword)), "+1", "");
        assertTrue(AppRun.idleUntil(UserSession::isLoggedIn, 10000));
        // The room counts frames on every vsync: let frames run only as the clock moves (runUntil).
        ShadowChoreographer.setPaused(true);
        AppRun.forgetLastRoomLaunch();
        // Only the room socket's connect sets ready: an earlier test's room left it set.
        RequestManager.SingletonHolder.getInstance().ready = false;
        launcher.accept(splash);
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = Shadows.shadowOf(splash.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(LiveRoomActivity.class.getName()), 10000));
        Activity room = (lastRoom = Robolectric.buildActivity(LiveRoomActivity.class, next[0]).setup()).get();
        // A paid room's lock screen (oj) closes the room socket until the room is paid.
        assertTrue(AppRun.runUntil(() -> RequestManager.SingletonHolder.getInstance().ready || room.findViewById(R.id.oj).isShown(), 10000));
        createSurface(room);
        return room;
    }

    /** The host creates the render view's surface (Robolectric makes none by itself), so the video plays. */
    public static void createSurface(Activity room) {
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(((VideoSurfaceRenderView) room.findViewById(R.id.a5w)).surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
    }

    @Test public void roomOpensWithVideoAndSocketAndChatsBothWays() throws Exception {
        JSONObject fan = new JSONObject();
        Activity room = openRoomAsViewer("5550202", "secret2", fan, 1001);
        View root = room.getWindow().getDecorView();
        assertTrue(AppRun.runUntil(() -> LivePlayerManager.getInstance().isPlaying(), 5000));
        assertTrue(LivePlayerManager.getInstance().player.currentUrl, LivePlayerManager.getInstance().player.currentUrl.contains("/live/1001?"));
        assertTrue(AppRun.texts(root).toString(), AppRun.texts(root).contains("Aria"));

        Member other = new Member(ChatRoomSocketManager.getInstance().socketAddr.getWebSocketAddr() + "?roomId=1001");
        other.request(new JSONObject(fan.toString()).put("cmd", "enterRoom").put("roomId", 1001).put("reqId", 1));
        other.request(new JSONObject(fan.toString()).put("cmd", "sendMsg").put("msg", "hello Aria").put("reqId", 2));
        View chat = room.findViewById(R.id.public_chat_view);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(chat).toString().contains("hello Aria"), 5000));

        ((EditText) room.findViewById(R.id.chat_input_edit)).setText("hi all");
        room.findViewById(R.id.send_chat_btn).performClick();
        assertTrue(AppRun.runUntil(() -> other.heard("msg", "hi all"), 5000));
        other.close();
    }

    @Test public void hostBarFollowsTheHost() throws Exception {
        Activity room = openRoomAsViewer("5550202", "secret2", new JSONObject(), 1004);
        assertTrue(AppRun.texts(room.getWindow().getDecorView()).contains("Dewi"));
        room.findViewById(R.id.follow_state).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowToast.showedToast(room.getString(R.string.b5)), 5000));
    }
}
