/*
 * Robolectric test of the helper that remembers recent login phone numbers for each region code.
 * Numbers are saved through saveLoginInfo and read back through getLoginInfoList, whose entries
 * carry a phoneNumber field.
 */
package com.ixvivel.android.modules.login.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LatestLoginUsersHelperTest {

    /**
     * Maps the stored entries of one region code to their phone numbers, in stored order; it suits
     * only regions that have entries, since getLoginInfoList gives null for the others.
     */
    static List<String> numbers(Context context, String region) {
        return LatestLoginUsersHelper.getLoginInfoList(context, region).stream().map(i -> i.phoneNumber).collect(Collectors.toList());
    }

    @Test public void keepsTheLastThreeNumbersOfEachRegionNewestFirstAndOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Saving 5552 a second time moves it to the front instead of adding a copy, and 5554 then
        // pushes out 5551, so three remain: 5554, 5552, 5553.
        for (String n : new String[]{"5551", "5552", "5553", "5552", "5554"}) {
            LatestLoginUsersHelper.saveLoginInfo(context, "44", "United Kingdom", n);
        }
        LatestLoginUsersHelper.saveLoginInfo(context, "62", "Indonesia", "8121");
        // A save with an empty country name is not kept, so region 62 still holds only 8121.
        LatestLoginUsersHelper.saveLoginInfo(context, "62", "", "8122");

        assertEquals(List.of("5554", "5552", "5553"), numbers(context, "44"));
        assertEquals(List.of("8121"), numbers(context, "62"));
        // A region that was never saved gives null rather than an empty list.
        assertNull(LatestLoginUsersHelper.getLoginInfoList(context, "84"));
    }
}
