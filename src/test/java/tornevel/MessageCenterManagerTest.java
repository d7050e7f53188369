/*
 * Feeds MessageCenterManager's ResponseForwarder a socket reply whose rst is 1111, once with a
 * signed-in user and once without one. For the signed-in user the reply ends the session, still
 * reaches the wrapped handler, and starts RestartAppService with its restart action. For a guest,
 * with no handler given, no further restart start is recorded.
 */
package tornevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.splash.RestartAppService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A socket reply with rst 1111 restarts the app, for a signed-in user only. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterManagerTest {

    /**
     * Skips recorded service starts that carry other actions and returns the first restart, or
     * null when the record runs out. Each call consumes the starts it reads, so a later call sees
     * only starts made after it.
     */
    private static Intent nextRestart(Application app) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedService();
        } while (next != null && !RestartAppService.RESTART_ACTION.equals(next.getAction()));
        return next;
    }

    @Test public void rst1111SignsOutAndRestarts() throws Exception {
        AppRun.startSignedIn("5550201", "1", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        JSONObject[] passedOn = new JSONObject[1];
        MessageCenterManager manager = MessageCenterManager.ManagerHolder.getInstance();
        // ResponseForwarder is an inner class, so it is built on the singleton manager.
        manager.new ResponseForwarder(new ResponseHandler() {
            @Override
            public void onResult(JSONObject result) {
                passedOn[0] = result;
            }
        }).onResult(new JSONObject("{\"rst\":1111}"));

        assertFalse(UserSession.isLoggedIn());
        // The forwarder passes the reply on unchanged after acting on it, so the handler still
        // sees rst 1111.
        assertEquals(1111, passedOn[0].getInt("rst"));
        assertEquals(RestartAppService.RESTART_ACTION, nextRestart(app).getAction());

        // A guest has no session to end: no restart.
        manager.new ResponseForwarder(null).onResult(new JSONObject("{\"rst\":1111}"));
        // null means the guest reply, forwarded with a null handler, started no restart at all.
        assertNull(nextRestart(app));
    }
}
