/*
 * Robolectric test of the daily check-in cards on the main screen for a signed-in user who has not
 * checked in today. It waits for the card title, counts the cards in each row, then checks that
 * tapping check-in disables the button.
 */
package com.ixvivel.android.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.android.AppRun;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CheckInInfoCardsDelegateTest {

    @Test public void signedInUserSeesTheWeekCardsAndChecksIn() throws Exception {
        Activity main = AppRun.startMain("5550201", "+1", "secret1");
        // Not checked in today: the main screen opens the seven day cards with the rewards.
        assertTrue(AppRun.idleUntil(() -> main.findViewById(R.id.a23) != null
                && "Check in every day for coins.".equals(((TextView) main.findViewById(R.id.a23)).getText().toString()), 10000));
        // The seven days are split into four cards in the first row and three in the second.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.dg)).getChildCount());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.dh)).getChildCount());
        View checkIn = main.findViewById(R.id.bl);
        assertTrue(checkIn.isEnabled());
        checkIn.performClick();
        // The button turns disabled only after the check-in call comes back, so the test waits for
        // it instead of checking right after the click.
        assertTrue(AppRun.idleUntil(() -> !checkIn.isEnabled(), 5000));
    }
}
