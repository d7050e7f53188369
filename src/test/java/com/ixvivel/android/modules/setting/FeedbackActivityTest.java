/*
 * Exercises the feedback and report forms and a hidden toggle on the feedback title. Each test
 * signs in through AppRun and builds the activity with Robolectric. For sends, the test checks the
 * JSON bodies StubServer received. Feedback needs a category before it sends, and a report always
 * goes out as "ban". With the server stopped, a report shows an error toast and keeps its form
 * open. Seven title taps flip the stored ME_SHOW_ABOUT flag.
 */
package com.ixvivel.android.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;
import tornevel.PreferenceStoreHolder;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The newest body StubServer received, or null when it has received none.
     */
    private static JsonObject lastReceived() {
        List<JsonObject> received = StubServer.getApi().received();
        return received.isEmpty() ? null : received.get(received.size() - 1);
    }

    @Test public void feedbackIsSentWithItsCategoryContactAndDevice() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Counted before sending, so the test checks that exactly one new body arrives rather than
        // an absolute total.
        int before = StubServer.getApi().received().size();

        // No category chosen: nothing is sent.
        feedback.suggestionEdit.setText("The chat scrolls too fast");
        feedback.subTitleView.performClick();
        // Compared through the resource rather than a literal, so the check holds in any locale.
        assertEquals(feedback.getString(R.string.e8), ShadowToast.getTextOfLatestToast());

        // This choice makes R.string.e4 the "category" value asserted below.
        feedback.findViewById(R.id.c2).performClick();
        feedback.mailEdit.setText("me@example.org");
        feedback.subTitleView.performClick();
        // The activity finishes itself once the send succeeds, so waiting for that also waits for
        // the request.
        assertTrue(AppRun.idleUntil(feedback::isFinishing, 5000));
        assertEquals(before + 1, StubServer.getApi().received().size());
        JsonObject sent = lastReceived();
        assertEquals("2001", sent.get("user_id").getAsString());
        assertEquals("The chat scrolls too fast", sent.get("remark").getAsString());
        assertEquals(feedback.getString(R.string.e4), sent.get("category").getAsString());
        assertEquals("me@example.org", sent.get("contact").getAsString());
        assertEquals("android", sent.get("os_platform").getAsString());
        // Only checked for presence, because these values depend on the runtime.
        assertTrue(sent.has("device_model") && sent.has("os_version") && sent.has("app_version"));
    }

    @Test public void sevenTapsOnTheTitleSwitchTheAboutEntry() throws Exception {
        AppRun.startSignedIn(null, null, null);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Reads the current value with a default of false, so the test holds from either starting
        // state.
        boolean shown = (Boolean) PreferenceStoreHolder.getInstance().get(feedback, "ME_SHOW_ABOUT", Boolean.FALSE);
        for (int i = 0; i < 6; i++) {
            feedback.findViewById(R.id.s2).performClick();
        }
        // Six taps leave the flag unchanged.
        assertEquals(shown, PreferenceStoreHolder.getInstance().get(feedback, "ME_SHOW_ABOUT", Boolean.FALSE));
        feedback.findViewById(R.id.s2).performClick();
        // The seventh tap flips the flag.
        assertEquals(!shown, PreferenceStoreHolder.getInstance().get(feedback, "ME_SHOW_ABOUT", Boolean.FALSE));
    }

    @Test public void aReportIsSentAsBanAndAFailureKeepsTheForm() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        report.suggestionEdit.setText("Spam in room 1001");
        report.subTitleView.performClick();
        // Sent without a contact, the form shows this toast; the contact is filled in next.
        assertEquals(report.getString(R.string.rk), ShadowToast.getTextOfLatestToast());

        report.mailEdit.setText("me@example.org");
        report.subTitleView.performClick();
        assertTrue(AppRun.idleUntil(report::isFinishing, 5000));
        JsonObject sent = lastReceived();
        // A report carries "ban" as its category even though no category was picked.
        assertEquals("ban", sent.get("category").getAsString());
        assertEquals("Spam in room 1001", sent.get("remark").getAsString());

        // The server is gone: the error toast shows and the form stays.
        ReportActivity again = Robolectric.buildActivity(ReportActivity.class).setup().get();
        again.suggestionEdit.setText("Spam again");
        again.mailEdit.setText("me@example.org");
        // Drops everything up to the last colon, so a base URL ending in ":8080" gives port 8080.
        int port = Integer.parseInt(StubServer.getBaseUrl().replaceAll(".*:", ""));
        StubServer.stop();
        try {
            again.subTitleView.performClick();
            assertTrue(AppRun.idleUntil(() -> again.getString(R.string.rn).equals(ShadowToast.getTextOfLatestToast()), 5000));
            // After the failure the form stays open, keeping its text for another try.
            assertFalse(again.isFinishing());
        } finally {
            // Restarted in finally on the same port, so later tests that keep the old base URL
            // still reach it.
            StubServer.start(port);
        }
    }
}
