/*
 * Robolectric test of the coin and income screens for a signed-in user. After a check-in call, the
 * coins list must show a +5 entry, and the income screen, which has no gifts, must show its empty
 * text.
 */
package com.ixvivel.android.modules.me.incomecoins;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tornevel.SignInApi;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class CoinsActivityTest {

    @Test public void coinsListTheCheckInRewardAndIncomeWithoutGiftsShowsItsEmptyText() throws Exception {
        AppRun.startSignedIn("5550201", "+1", "secret1");
        new SignInApi().signIn(UserSession.getUserId(), UserSession.getAccessToken());
        // Idles for a second and ignores the result, so the check-in finishes before the coins
        // screen loads.
        AppRun.idleUntil(() -> false, 1000);

        Activity coins = Robolectric.buildActivity(CoinsActivity.class).setup().get();
        View list = coins.findViewById(R.id.un);
        assertTrue(AppRun.layoutUntil(list, () -> AppRun.texts(list).contains("+5"), 5000));

        Activity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        String empty = income.getString(R.string.nb);
        // The empty text is looked for anywhere in the window, not only inside a list.
        assertTrue(AppRun.idleUntil(() -> AppRun.texts(income.getWindow().getDecorView()).contains(empty), 5000));
    }
}
