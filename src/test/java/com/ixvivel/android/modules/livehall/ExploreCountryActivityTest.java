/*
 * Opens the country page for Indonesia ("ID") after a guest start and checks the rooms it lists.
 * Rows are found with HomeFragmentTest's helpers, and the page's tap opens a room.
 */
package com.ixvivel.android.modules.livehall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tornevel.HomeFragmentTest.nextStarted;
import static tornevel.HomeFragmentTest.rowOf;
import static tornevel.HomeFragmentTest.withText;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.protocols.entity.ClusterCountryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class ExploreCountryActivityTest {

    @Test public void countryPageListsTheRoomsOfThatCountry() throws Exception {
        // Cleared so startMain, given no mobile, runs as a guest.
        UserSession.clearUser();
        android.app.Activity main = AppRun.startMain(null, null, null);
        ExploreCountryActivity country = Robolectric.buildActivity(ExploreCountryActivity.class,
                ExploreCountryActivity.createIntent(main, new ClusterCountryEntity("Indonesia", "ID"))).setup().get();
        // layoutUntil lays out the window each round. Without it the RecyclerView never shows the
        // rows that arrive.
        assertTrue(AppRun.layoutUntil(country.recyclerView, () -> withText(country.recyclerView, "Dewi") != null, 10000));
        // Aria's room must not appear on this country's page.
        assertTrue(withText(country.recyclerView, "Aria") == null);
        rowOf(withText(country.recyclerView, "Budi")).performClick();
        // Tapping a row only starts an intent, which nextStarted reads back.
        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
