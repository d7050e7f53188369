/*
 * Tests the country code picker opened from the sign-in screen: its list, its letter side bar and
 * its search. It also checks that the choice is handed back to sign-in and still shows on a newly
 * built sign-in screen.
 */
package com.ixvivel.android.modules.login.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.login.SigninActivity;
import com.ixvivel.android.modules.login.SigninActivityTest;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryCodeActivityTest {

    @Test public void listsTheCountriesIndexesThemAndHandsTheChoiceBack() throws Exception {
        SigninActivity signin = (SigninActivity) SigninActivityTest.fromLoginDialog(R.id.bs);
        signin.findViewById(R.id.uu).performClick();
        SelectCountryCodeActivity select = (SelectCountryCodeActivity) AppRun.startNext();
        RecyclerView list = select.findViewById(R.id.e2);
        // Before any search the list holds 9 rows.
        assertEquals(9, list.getAdapter().getItemCount());

        // The side bar: a touch on the slot of "T" shows T with its neighbours.
        CountrySideBar bar = select.findViewById(R.id.eb);
        // A bar 20 px wide and 26 slots of 20 px tall gives each letter one 20 px slot, starting
        // with A at 0.
        bar.layout(0, 0, 20, 26 * 20);
        // y = 19 * 20 + 10 = 390 is the middle of slot 19, the twentieth letter T, so the overlay
        // shows T and its next letter U.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 19 * 20 + 10, 0));
        assertEquals(View.VISIBLE, select.findViewById(R.id.e4).getVisibility());
        assertEquals("T", ((TextView) select.findViewById(R.id.e8)).getText().toString());
        assertEquals("U", ((TextView) select.findViewById(R.id.e9)).getText().toString());

        select.searchEdit.setText("62");
        // The search filters the adapter at once to the one country with code 62, but its row is
        // laid out only after the looper runs, hence the wait below.
        assertEquals(1, list.getAdapter().getItemCount());
        
        assertTrue(AppRun.idleUntil(() -> list.getChildCount() == 1, 5000));
        assertEquals("+62", ((TextView) list.getChildAt(0).findViewById(R.id.d1)).getText().toString());
        list.getChildAt(0).performClick();
        // The wait's result is not asserted here; the next check does that.
        AppRun.idleUntil(select::isFinishing, 2000);

        assertTrue(select.isFinishing());
        assertEquals("62", ((TextView) signin.findViewById(R.id.uu)).getText().toString());
        // The row shows the country's name, after the pick and on reopening.
        assertEquals("Indonesia", ((TextView) signin.findViewById(R.id.ec)).getText().toString());
        // A sign-in screen built from scratch still shows the picked country, so the choice
        // outlives the screen that made it.
        SigninActivity again = org.robolectric.Robolectric.buildActivity(SigninActivity.class).setup().get();
        assertEquals("Indonesia", ((TextView) again.findViewById(R.id.ec)).getText().toString());
    }
}
