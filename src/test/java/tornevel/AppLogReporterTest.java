package tornevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvivel.android.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Usage logs: report lines are batched (lgs.collect_count, 20 here) and uploaded to the log server's /glean. */
@RunWith(RobolectricTestRunner.class)
public class AppLogReporterTest {

    private static void report20(Context context, String what) {
        for (int i = 0; i < 20; i++) {
            AppLogReporter.reportClickEvent(context, null, "me", "setting", what + i, null, null);
            // No ad id here: each report waits for its own lookup, and one made meanwhile is dropped.
            AppRun.idleUntil(() -> false, 20);
        }
    }

    @Test public void aBatchOfReportsReachesTheLogServerAndAFailedOneIsSentAgain() throws Exception {
        AppRun.startSignedIn(null, null, null);
        Context context = RuntimeEnvironment.getApplication();
        AppLogReporter.flushCache(context);
        AppRun.idleUntil(() -> false, 500);
        int before = StubServer.getApi().logLinesReceived();

        report20(context, "a");
        assertTrue(AppRun.idleUntil(() -> StubServer.getApi().logLinesReceived() == before + 20, 5000));

        // The log server is down: the batch is queued and goes out after the next accepted one.
        int port = Integer.parseInt(StubServer.getBaseUrl().replaceAll(".*:", ""));
        StubServer.stop();
        report20(context, "b");
        Thread.sleep(1000);
        StubServer.start(port);
        report20(context, "c");
        assertTrue(AppRun.idleUntil(() -> StubServer.getApi().logLinesReceived() == 40, 5000));
        assertEquals(null, AppLogQueue.InstanceHolder.getInstance().pollEvent());
    }
}
