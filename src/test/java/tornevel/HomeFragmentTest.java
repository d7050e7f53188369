package tornevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.android.AppRun;
import com.ixvivel.android.common.view.BannerGallery;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.main.category.view.CategoryDetailActivity;
import com.ixvivel.android.modules.main.category.view.CategoryListActivity;
import com.ixvivel.android.modules.profile_v1.UserProfileActivity_V1;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Api;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** The home tab of the main screen, once its list shows the stand-in's live rooms. */
    public static RecyclerView homeList(Activity main) {
        HomeFragment home = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            home = f instanceof HomeFragment ? (HomeFragment) f : home;
        }
        RecyclerView list = home.requireView().findViewById(R.id.V);
        assertTrue(AppRun.idleUntil(() -> withText(list, "Aria") != null, 10000));
        return list;
    }

    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list that holds the view. */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test public void homeShowsChannelsAndSectionsAndATileOpensTheRoom() throws Exception {
        UserSession.clearUser();
        RecyclerView list = homeList(AppRun.startMain(null, null, null));
        assertNotNull(withText(list, "Music"));
        assertNotNull(withText(list, "Dewi"));
        // Banner, channel grid and section headers take the whole row, a room tile half of it.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        View tile = rowOf(withText(list, "Dewi"));
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(1));
        assertEquals(2, spans.getSpanSize(list.getChildAdapterPosition(rowOf(withText(list, "Music")))));
        assertEquals(1, spans.getSpanSize(list.getChildAdapterPosition(tile)));

        AppRun.forgetLastRoomLaunch();
        tile.performClick();
        Intent[] room = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (room[0] = nextStarted()) != null, 5000));
        assertEquals(LiveRoomActivity.class.getName(), room[0].getComponent().getClassName());

        // The "more" cell of the channel grid opens the channel list; a channel there its page.
        RecyclerView channels = list.findViewById(R.id.w5);
        channels.getChildAt(channels.getChildCount() - 1).performClick();
        Activity all = AppRun.startNext();
        assertEquals(CategoryListActivity.class, all.getClass());
        assertNotNull(withText(all.getWindow().getDecorView(), "Outdoor"));
        RecyclerView grid = all.findViewById(R.id.rv_category_list);
        rowOf(withText(grid, "Music")).performClick();
        assertEquals(CategoryDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // A tall screen, so the rows of every section are laid out.
    @Config(qualifiers = "h2000dp")
    @Test public void failedHotListShowsRetryAndRefreshesReloadNewRooms() throws Exception {
        UserSession.clearUser();
        AppRun.pointAtStubServer();
        Api api = StubServer.getApi();
        api.down("gappserv/channel/hotV2", true);
        Activity main = AppRun.startMain(null, null, null);
        View page = ((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get().requireView();
        RecyclerView list = page.findViewById(R.id.V);
        // The failure's message shows and the retry view takes the list's place.
        assertTrue(AppRun.idleUntil(() -> "service unavailable".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(list.isShown());

        // Back up, Emre on air makes a chat section; Fiona joins music, whose odd third room is left out.
        api.down("gappserv/channel/hotV2", false);
        api.onAir(1005, "chat");
        api.onAir(1006, "music");
        // A tap on the refresh pill reloads the first page.
        page.findViewById(R.id.B).performClick();
        assertTrue(AppRun.layoutUntil(list, () -> withText(list, "Emre") != null, 10000));
        assertNotNull(withText(list, "Dewi"));
        assertNull(withText(list, "Fiona"));

        // Pulling the list down reloads too: Emre went off air.
        api.onAir(1005, null);
        MySwipeRefreshLayout swipe = page.findViewById(R.id.G);
        swipe.setRefreshing(true);
        swipe.onRefreshListener.onRefresh();
        assertTrue(AppRun.layoutUntil(list, () -> withText(list, "Emre") == null && !swipe.isRefreshing(), 10000));
        assertNotNull(withText(list, "Aria"));
    }

    // A tall screen: the list's first layout after its rooms come takes every row at once.
    @Config(qualifiers = "h2000dp")
    @Test public void tallListStartsWithoutAPositionError() throws Exception {
        UserSession.clearUser();
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        System.setErr(new java.io.PrintStream(err, true));
        try {
            homeList(AppRun.startMain(null, null, null));
        } finally {
            System.setErr(stderr);
        }
        // The list's layout manager (WrapGridLayoutManager) swallows such an error and prints it.
        assertFalse(err.toString(), err.toString().contains("IndexOutOfBoundsException"));
    }

    // Leaving the main screen while the refresh pill still spins: the spin's end finds no view.
    @Test public void leavingWhileTheRefreshPillSpinsDoesNotCrash() throws Exception {
        UserSession.clearUser();
        AppRun.startSignedIn(null, null, null);
        Intent[] next = new Intent[1];
        assertTrue(AppRun.idleUntil(() -> (next[0] = nextStarted()) != null
                && SdkMainActivity.class.getName().equals(next[0].getComponent().getClassName()), 10000));
        org.robolectric.android.controller.ActivityController<SdkMainActivity> main =
                org.robolectric.Robolectric.buildActivity(SdkMainActivity.class, next[0]).setup();
        homeList(main.get());
        main.get().findViewById(R.id.B).performClick();
        main.pause().stop().destroy();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
    }

    @Test public void bannerLinksOpenByScheme() throws Exception {
        UserSession.clearUser();
        RecyclerView list = homeList(AppRun.startMain(null, null, null));
        BannerGallery banners = list.findViewById(R.id.ae);
        assertTrue(AppRun.idleUntil(() -> ((BannerEntityAdapter) banners.getAdapter()).getBannerCount() == 4, 5000));
        // room://…?user_id= opens that room, http(s) the browser, user://…?user_id= the profile,
        // topup:// asks a guest to sign in.
        banners.performItemClick(null, 0, 0);
        Intent room = nextStarted();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1001, room.getIntExtra("roomId", 0));
        banners.performItemClick(null, 2, 0);
        assertEquals(BrowserActivity.class.getName(), nextStarted().getComponent().getClassName());
        banners.performItemClick(null, 3, 0);
        Intent profile = nextStarted();
        assertEquals(UserProfileActivity_V1.class.getName(), profile.getComponent().getClassName());
        assertEquals(1002, profile.getIntExtra("USER_ID", 0));
        banners.performItemClick(null, 1, 0);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()
                instanceof com.ixvivel.android.common.view.dialog.widget.base.CommonLoginDialog);
    }
}
