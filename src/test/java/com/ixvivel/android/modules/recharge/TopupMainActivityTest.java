/*
 * Drives the top-up screen under Robolectric against StubServer. A signed-out launch starts
 * nothing. A signed-in launch opens the screen, follows the entry link and a coin purchase into
 * BrowserActivity, and finds the order in the history. openCoins opens the screen through its own
 * launcher and waits for more than two rows and a non-null pendingOrders. clickCoin taps a price
 * and waits for the platform dialog's window to attach. payAndGetBrowserUrl presses pay and
 * returns the browser URL. The second test waits for the first order to finish saving before it
 * reopens the screen, so the new screen can preselect that order's platform.
 */
package com.ixvivel.android.modules.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import stubs.server.StubServer;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class TopupMainActivityTest {

    /**
     * Shadow of the running application; these tests read its queues of started activities and
     * services to see what a click launched.
     */
    private static ShadowApplication app() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Opens the top-up screen by its own launcher and waits for its rows: banner, user, entry, coin groups. */
    private static TopupMainActivity openCoins(Activity from) {
        // Cleared first so that AppRun.startNext picks up the activity this launch starts, not one
        // left over from earlier steps.
        app().clearNextStartedActivities();
        TopupMainActivity.launch(from);
        TopupMainActivity topup = (TopupMainActivity) AppRun.startNext();
        // More than two rows means rows past the banner and user have arrived; callers later read
        // pendingOrders' fields, so it must be set before returning.
        assertTrue(AppRun.idleUntil(() -> topup.topUpRecyclerView.getAdapter().getItemCount() > 2 && topup.pendingOrders != null, 5000));
        return topup;
    }

    /** Scrolls to the coin rows and clicks the one with this price. */
    private static void clickCoin(TopupMainActivity topup, String price) {
        // Scrolling to the last row lays out the coin rows, so clickText can find the price among
        // the attached children.
        topup.topUpRecyclerView.scrollToPosition(topup.topUpRecyclerView.getAdapter().getItemCount() - 1);
        assertTrue(AppRun.layoutUntil(topup.topUpRecyclerView, () -> AppRun.clickText(topup.topUpRecyclerView, price), 10000));
        // The dialog's window is attached on a frame (its buttons' click debounce posts to it).
        assertTrue(AppRun.runUntil(() -> topup.platformDialog.getWindow().getDecorView().isAttachedToWindow(), 2000));
    }

    /**
     * Presses the dialog's pay button, then polls up to 5 s for the next started activity; it must
     * be BrowserActivity, and its NONOLIVE_BROWSER_URL extra is returned.
     */
    private static String payAndGetBrowserUrl(TopupPlatformDialog dialog) {
        assertTrue(dialog.findViewById(R.id.t8).performClick());
        // A one-element array, so the lambda can keep the intent it polled for.
        Intent[] next = {null};
        assertTrue(AppRun.idleUntil(() -> (next[0] = app().getNextStartedActivity()) != null, 5000));
        assertEquals(BrowserActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0].getStringExtra("NONOLIVE_BROWSER_URL");
    }

    /**
     * Signed in with no credentials: launch refuses to open the screen, so no activity is queued.
     */
    @Test public void topUpAsksToSignInFirst() throws Exception {
        Activity splash = AppRun.startSignedIn(null, null, null).get();
        app().clearNextStartedActivities();
        TopupMainActivity.launch(splash);
        assertNull(app().getNextStartedActivity());
    }

    @Test public void coinsWithoutGoogleOrderTheBiggestBonusUnpaidInTheBrowserAndHistoryListsItPending() throws Exception {
        Activity splash = AppRun.startSignedIn("5550201", "+1", "secret1").get();
        // The balance before buying, compared at the end to show that opening the order in the
        // browser credits nothing.
        long coins = StubServer.getApi().coinsOf(UserSession.getUserId());
        TopupMainActivity topup = openCoins(splash);
        // Rows: banner, user, the entry, 100 and 500 coins; the google item is left out.
        assertEquals(5, topup.topUpRecyclerView.getAdapter().getItemCount());

        // The entry's link has its placeholders filled and opens in the browser.
        topup.topUpRecyclerView.scrollToPosition(2);
        assertTrue(AppRun.layoutUntil(topup.topUpRecyclerView, () -> topup.topUpRecyclerView.findViewHolderForAdapterPosition(2) != null, 5000));
        topup.topUpRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(app().getNextStartedActivity().getStringExtra("NONOLIVE_BROWSER_URL").endsWith("/h5/vip?uid=2001"));

        clickCoin(topup, "USD 4.99");
        TopupPlatformDialog dialog = topup.platformDialog;
        // With no earlier order for this item, the dialog preselects the wallet platform.
        assertEquals("wallet", dialog.selectedItem.platform);
        String url = payAndGetBrowserUrl(dialog);
        assertTrue(url, url.contains("/h5/pay?order_id="));
        assertEquals(coins, StubServer.getApi().coinsOf(UserSession.getUserId()));

        topup.subTitleView.performClick();
        Activity history = AppRun.startNext();
        View records = history.findViewById(R.id.un);
        // "order_id=" is 9 characters long, so the substring is everything after it, which is the
        // order id alone.
        String orderId = url.substring(url.indexOf("order_id=") + 9);
        assertTrue(AppRun.layoutUntil(records, () -> AppRun.texts(records).contains(orderId), 5000));
        // The history row names the 500-coin item, which the USD 4.99 price opened, as still
        // pending because nothing was paid.
        assertTrue(AppRun.texts(records).containsAll(java.util.List.of("Coin:500", "Pending")));
    }

    @Test public void theSameCoinsPreselectThePlatformLastOrderedWhenTheScreenOpensAgain() throws Exception {
        Activity splash = AppRun.startSignedIn("5550201", "+1", "secret1").get();
        TopupMainActivity topup = openCoins(splash);
        clickCoin(topup, "USD 4.99");
        View rows = topup.platformDialog.getWindow().getDecorView();
        // Picks the platform row showing "+ 25", which moves the selection from the default to
        // card.
        assertTrue(AppRun.layoutUntil(rows, () -> AppRun.clickText(rows, "+ 25"), 5000));
        assertEquals("card", topup.platformDialog.selectedItem.platform);
        payAndGetBrowserUrl(topup.platformDialog);
        // Waits until the new order is stored; reopening sooner could load the pending orders
        // without it.
        assertTrue(AppRun.idleUntil(() -> !topup.pendingOrders.saving, 5000));

        TopupMainActivity again = openCoins(splash);
        // Key 500 is the coin count of the USD 4.99 item; once its pending order has loaded, the
        // dialog can preselect its platform.
        assertTrue(AppRun.idleUntil(() -> again.pendingOrders.items.containsKey(500), 5000));
        clickCoin(again, "USD 4.99");
        assertEquals("card", again.platformDialog.selectedItem.platform);
    }
}
