/*
 * Robolectric test of the search screen opened from the home list as a guest. Hot words, language
 * chips and keyword results must each start the right screen, and a keyword with no match must
 * show the empty view. The search history must keep five entries. The test uses two shared steps:
 * openFromHome reaches the screen, and search types a keyword and taps the search button.
 */
package com.ixvivel.android.modules.main.search.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tornevel.HomeFragmentTest.nextStarted;
import static tornevel.HomeFragmentTest.rowOf;
import static tornevel.HomeFragmentTest.withText;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tornevel.HomeFragmentTest;
import tornevel.SpHelper;
import tornevel.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityV2Test {

    private static SearchActivityV2 openFromHome() throws Exception {
        // The session is cleared first, so each test starts as a guest.
        UserSession.clearUser();
        // The search entry is looked up from the view three levels above the home list.
        RecyclerView home = HomeFragmentTest.homeList(AppRun.startMain(null, null, null));
        ((View) home.getParent().getParent().getParent()).findViewById(R.id.s).performClick();
        return (SearchActivityV2) AppRun.startNext();
    }

    private static void search(SearchActivityV2 search, String key) {
        ((EditText) search.findViewById(R.id.b)).setText(key);
        // Typing alone does not search; this click sends the keyword.
        search.findViewById(R.id.at).performClick();
    }

    @Test public void hotWordsLanguagesAndKeywordsOpenRoomsAndPages() throws Exception {
        SearchActivityV2 search = openFromHome();
        RecyclerView words = search.findViewById(R.id.aa);
        RecyclerView languages = search.findViewById(R.id.X);
        // The hot words and the languages fill separate lists, so the wait needs a row from each.
        assertTrue(AppRun.layoutUntil(words, () -> withText(words, "Games") != null && withText(languages, "Thai") != null, 5000));
        // A hot word of category 1 opens its room, of category 2 its page.
        rowOf(withText(words, "Aria")).performClick();
        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        rowOf(withText(words, "Games")).performClick();
        assertEquals(BrowserActivity.class.getName(), nextStarted().getComponent().getClassName());

        rowOf(withText(languages, "English")).performClick();
        Activity language = AppRun.startNext();
        assertEquals(LanguageDetailActivity.class, language.getClass());
        RecyclerView lives = language.findViewById(R.id.rv_search_country_result_list);
        assertTrue(AppRun.layoutUntil(lives, () -> withText(lives, "Aria") != null, 5000));
        // The few English lives are shorter than a page: the list ends, with no loading row under it.
        assertEquals(((LanguageDetailActivity) language).getSeatItems().size(), lives.getAdapter().getItemCount());
        AppRun.forgetLastRoomLaunch();
        rowOf(withText(lives, "Aria")).performClick();
        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());

        search(search, "ari");
        RecyclerView results = search.findViewById(R.id.ab);
        assertTrue(AppRun.layoutUntil(results, () -> withText(results, "Aria") != null, 5000));
        // One user is shorter than a page: the list ends, with no loading row under it.
        assertEquals(1, results.getAdapter().getItemCount());
        AppRun.forgetLastRoomLaunch();
        rowOf(withText(results, "Aria")).performClick();
        assertEquals(LiveRoomActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A keyword nobody matches shows the empty view.
        search(search, "nobody");
        assertTrue(AppRun.idleUntil(() -> search.findViewById(R.id.u).getVisibility() == View.VISIBLE, 5000));
    }

    @Test public void historyKeepsTheLastFiveSearchesNewestFirst() throws Exception {
        SearchActivityV2 search = openFromHome();
        // Seven searches with c repeated. After f the list holds f, e, d, c, b, and a is already
        // cut off by the limit of five; searching c again moves it to the front, giving c, f, e,
        // d, b.
        for (String key : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            search(search, key);
        }
        // The history is stored as a JSON array string under the search_history preference.
        assertEquals("[\"c\",\"f\",\"e\",\"d\",\"b\"]", SpHelper.getPreference(search, "search_history", ""));
        // A newly built screen reads the saved history and shows the history block with its
        // entries.
        SearchActivityV2 again = Robolectric.buildActivity(SearchActivityV2.class).setup().get();
        RecyclerView history = again.findViewById(R.id.Z);
        assertEquals(View.VISIBLE, again.findViewById(R.id.D).getVisibility());
        assertEquals("f", ((android.widget.TextView) withText(history, "f")).getText().toString());
    }
}
