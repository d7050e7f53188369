/*
 * Robolectric tests of message-centre pushes as they appear on screen; both tests first wait for
 * the socket to log in. A notice pushed to user 2001 through the stub server must show as unread
 * in the message box. Opening its board must mark it read, and tapping it must open its link. A
 * force-quit push must sign the user out and request a restart, and the splash screen must then
 * show the reason.
 */
package com.ixvivel.android.modules.message_box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;
import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;
import tornevel.MessageCenterManager;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest {

    /** Signs in, opens the main screen and waits until its message-centre socket has logged in. */
    private static Activity mainWithMessageCentre() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        MessageCenterManager centre = MessageCenterManager.ManagerHolder.getInstance();
        assertTrue(AppRun.idleUntil(() -> centre.ready && centre.isConnected(), 15000));
        return main;
    }

    /**
     * Builds a notifyMissNono push with a bulletin text and jump link, stamped with the current
     * time, and sends it to user 2001; text and link are placed into the JSON as they are, so they
     * must not contain quotes.
     */
    private static void pushNotice(String id, String text, String link) {
        StubServer.getApi().push(2001, JsonParser.parseString("{\"cmd\":\"notifyMissNono\",\"actionType\":1,\"msgId\":\"" + id + "\",\"to\":2001,\"ts\":"
                + System.currentTimeMillis() + ",\"msgData\":{\"bulletin_type\":1,\"bulletin_msg\":\"" + text + "\",\"jump_url\":\"" + link + "\"}}").getAsJsonObject());
    }

    @Test public void aPushedNoticeShowsUnreadInTheBoxAndOpeningTheBoardReadsItAndFollowsItsLink() throws Exception {
        mainWithMessageCentre();
        String link = StubServer.getBaseUrl() + "/h5/vip";
        pushNotice("n1", "Weekend bonus", link);

        Activity box = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        View list = box.findViewById(R.id.un);
        // The notice with its unread count, and the chat friend whose message the centre passed on at login.
        assertTrue(AppRun.layoutUntil(list, () -> AppRun.texts(list).containsAll(
                List.of("Notices", "Weekend bonus", "1", "Aria", "Thanks for the follow!")), 10000));

        assertTrue(AppRun.clickText(list, "Weekend bonus"));
        Activity board = AppRun.startNext();
        View notes = board.findViewById(R.id.un);
        assertTrue(AppRun.layoutUntil(notes, () -> AppRun.texts(notes).contains("Weekend bonus"), 5000));
        // Opening the board reads the notice, so the unread count 1 leaves the box list.
        assertTrue(AppRun.layoutUntil(list, () -> !AppRun.texts(list).contains("1"), 5000));

        // A notice arriving while the board is open shows the new-messages bar; tapping it adds the notice.
        pushNotice("n2", "Second notice", "");
        View boardRoot = board.getWindow().getDecorView();
        // The new-messages bar shows the count 1; clickText is retried until the bar exists and
        // the click lands.
        assertTrue(AppRun.idleUntil(() -> AppRun.clickText(boardRoot, "1"), 5000));
        assertTrue(AppRun.layoutUntil(notes, () -> AppRun.texts(notes).contains("Second notice"), 5000));

        // Tapping the notice that has a link starts the browser, which is read from the
        // application's started activities.
        assertTrue(AppRun.clickText(notes, "Weekend bonus"));
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("NONOLIVE_BROWSER_URL"));
    }

    @Test public void aForceQuitPushSignsOutRestartsAndTheSplashTellsWhy() throws Exception {
        Activity main = mainWithMessageCentre();
        // The msg_text of this force-quit push is the reason the splash later shows.
        StubServer.getApi().push(2001, JsonParser.parseString("{\"cmd\":\"notifyForceQuit\",\"msgId\":\"q1\",\"ts\":1,"
                + "\"msgData\":{\"text_type\":10,\"msg_text\":\"Signed in on another phone\"}}").getAsJsonObject());
        assertTrue(AppRun.idleUntil(main::isFinishing, 5000));
        assertFalse(UserSession.isLoggedIn());
        Intent service;
        // Skips other started services until the restart request turns up or none are left.
        do {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !RestartAppService.RESTART_ACTION.equals(service.getAction()));
        assertTrue(service != null);
        // As the system does after finish(): the main screen's delegates let the socket go.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);

        // Launching again runs the splash, whose dialog carries the reason from the force-quit
        // push.
        AppRun.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("Signed in on another phone"));
    }
}
