/*
 * Opens the gift rank screen for host 1001 as a signed-in user and checks that its tabs list the
 * same two senders in the same order. The senders helper reads every text under the screen's
 * window in view order, so its result reflects the tabs' layout.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixvivel.android.AppRun;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveGiftRankActivityTest {

    /** The day, week and month tabs (gift/rank, statement/gift) each rank the host's senders by coins. */
    @Test public void dayWeekAndMonthTabsRankTheHostsSendersByCoins() throws Exception {
        Activity main = AppRun.startSignedIn(null, null, null).get();
        LiveGiftRankActivity.start(main, 1001, "Aria");
        Activity rank = AppRun.startNext();
        // Waits up to 8000 ms for six sender names, two for each of the three tabs, so the
        // assertion runs only after every tab has loaded.
        AppRun.layoutUntil(rank.getWindow().getDecorView(), () -> senders(rank).size() == 6, 8000);

        // noble_fan comes first in each pair, which means noble_fan outranks viewer_one in every
        // tab.
        assertEquals(List.of("noble_fan", "viewer_one", "noble_fan", "viewer_one", "noble_fan", "viewer_one"), senders(rank));
    }

    private static List<String> senders(Activity rank) {
        // Keeps only the two sender names and their on-screen order, dropping titles, coin counts
        // and other texts.
        return AppRun.texts(rank.getWindow().getDecorView()).stream()
                .filter(t -> t.equals("noble_fan") || t.equals("viewer_one")).collect(Collectors.toList());
    }

}
