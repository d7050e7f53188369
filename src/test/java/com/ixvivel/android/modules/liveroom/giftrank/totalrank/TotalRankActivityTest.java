/*
 * Opens the total rank screen and checks both of its tabs at once. The names helper reads the
 * texts under the window in view order, so one list covers both tabs.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixvivel.android.AppRun;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TotalRankActivityTest {

    /** The host tab ranks receivers and the user tab senders (rank/locationGiftRank), most coins first. */
    @Test public void hostAndUserTabsRankByCoins() throws Exception {
        Activity main = AppRun.startSignedIn(null, null, null).get();
        TotalRankActivity.start(main);
        Activity rank = AppRun.startNext();
        // Four names means both tabs have loaded: two hosts from the host tab and two senders from
        // the user tab.
        AppRun.layoutUntil(rank.getWindow().getDecorView(), () -> names(rank).size() == 4, 8000);

        // Host tab names come before user tab names, and within each tab the name with more coins
        // comes first: Aria before Budi, and noble_fan before viewer_one.
        assertEquals(List.of("Aria", "Budi", "noble_fan", "viewer_one"), names(rank));
    }

    private static List<String> names(Activity rank) {
        // The filter keeps on-screen order, which the ranking assertion relies on.
        return AppRun.texts(rank.getWindow().getDecorView()).stream()
                .filter(t -> List.of("Aria", "Budi", "noble_fan", "viewer_one").contains(t)).collect(Collectors.toList());
    }

}
