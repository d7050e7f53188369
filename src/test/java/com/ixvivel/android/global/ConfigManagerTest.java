package com.ixvivel.android.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.GlobalDispatcherEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;
import tornevel.ApiError;
import tornevel.AppApi;
import tornevel.GlobalDispatcher;
import tornevel.GuestSession;
import tornevel.ProtocolBase;
import tornevel.ProtocolCallback;
import tornevel.ServerAddressManager;
import tornevel.ServerUrls;
import tornevel.TaskQueue;

/** The app's dispatcher, guest init and settings against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /** Points the app at the stand-in, applies its dispatcher answer and waits for a guest id. */
    private static void dispatcherAndGuestFromTheStandIn() throws Exception {
        AppRun.pointAtStubServer();
        // One-element arrays let the anonymous listeners hand their result out, since the locals
        // they capture must be effectively final.
        GlobalDispatcherEntity[] urls = {null};
        new GlobalDispatcher().fetch(new GlobalDispatcher.DispatcherListener() {
            @Override public void onSuccess(GlobalDispatcherEntity entity) {
                urls[0] = entity;
            }

            @Override public void onFailure(ApiError error) {
            }
        });
        // idleUntil runs the main looper so the fetch's callback can be delivered. The 5 s limit
        // turns a missing answer into a failed assert rather than a hang.
        assertTrue(AppRun.idleUntil(() -> urls[0] != null, 5000));
        ServerAddressManager.ServerAddressHolder.getInstance().applyDispatcher(urls[0]);
        GuestSession guest = GuestSession.GuestSessionHolder.getInstance();
        // With the id emptied, the wait below can pass only once this initGuest's answer sets one,
        // not on an id from an earlier test or the splash.
        guest.guestId = "";
        new AppApi().initGuest();
        assertTrue(AppRun.idleUntil(() -> !guest.getGuestId().isEmpty(), 5000));
    }

    @Test public void dispatcherGuestInitAndSettingsAnswerFromTheStandIn() throws Exception {
        dispatcherAndGuestFromTheStandIn();
        assertEquals(StubServer.getBaseUrl(), ServerUrls.getCloudAcsvrUrl());

        // Until the stand-in answers, the bundled asset is the fallback (version 1, medal_version 0).
        ConfigManager config = ConfigManager.InstanceHolder.getInstance();
        config.setSettings(null);
        assertEquals(1, config.getVersion());
        assertEquals(0, config.getInt("medal_version"));
        config.whenReady(new ForceRefreshTask(config));
        assertTrue(AppRun.idleUntil(() -> config.getVersion() == 3, 5000));
        assertEquals(1, config.getInt("medal_version"));
        // The version checks it starts run one by one in the task queue, which drains.
        assertTrue(AppRun.idleUntil(() -> !TaskQueue.Holder.get().running, 5000));
    }

    @Test public void theFirstSettingsFetchAfterTheCoolDownIsSent() throws Exception {
        dispatcherAndGuestFromTheStandIn();

        // Ten fetches so far, the last one more than 30 minutes ago.
        ConfigManager config = ConfigManager.InstanceHolder.getInstance();
        // Lets any settings request already in flight finish first, so the assert that requesting
        // is true after the call shows this call set it.
        assertTrue(AppRun.idleUntil(() -> !config.requesting, 5000));
        config.setSettings(null);
        config.retryCount = 10;
        // 1800001 ms is 30 × 60 × 1000 + 1, one millisecond past thirty minutes.
        config.lastRequestTime = System.currentTimeMillis() - 1800001L;
        ConfigManager.requestSettings(config, false);
        // Set right after the call, which shows the request was sent rather than held back by the
        // cool-down.
        assertTrue(config.requesting);
        assertTrue(AppRun.idleUntil(() -> config.getVersion() == 3, 5000));
        assertTrue(AppRun.idleUntil(() -> !TaskQueue.Holder.get().running, 5000));
    }

    @Test public void anUnknownPathAnswersAnError() throws Exception {
        AppRun.pointAtStubServer();
        ApiError[] error = {null};
        // The instance initializer runs sendSigned as soon as the anonymous subclass is created,
        // going through ProtocolBase's own signed request path.
        new ProtocolBase() {
            {
                sendSigned(StubServer.getBaseUrl() + "/nonolive/no/such/path", new SortedMap(), new ProtocolCallback() {
                    @Override public void onSuccess(ResultEntity result) {
                        // A success is recorded as code 0, so it fails the 404 assert instead of
                        // timing out.
                        error[0] = new ApiError(0, "success");
                    }

                    @Override public void onError(ApiError e) {
                        error[0] = e;
                    }
                });
            }
        };
        assertTrue(AppRun.idleUntil(() -> error[0] != null, 5000));
        assertEquals(404, error[0].code);
    }
}
