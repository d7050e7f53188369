/*
 * Builds a three-page pager with a bottom tab bar in onViewCreated, and lets bus event 4105 switch
 * pages by name. The page list is rebuilt each time the view is created and passed to a
 * TabFragmentAdapter together with an empty titles list. tabViews is ordered home, follow, me, and
 * it is shared with HomeBottomTabClickListener, which also writes currentTab.
 */
package com.ixvivel.android.modules.livehall;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseFragment;
import tornevel.MeFragment;
import tornevel.TabFragmentAdapter;

/**
 * Hosts three pages (following, the live hall list, me) with a hand-built bottom tab bar whose
 * clicks are handled by HomeBottomTabClickListener.
 */
@Deprecated
public class HomeTabFragment extends BaseFragment {
    /**
     * The icons are in tabViews order, so icon i goes on the tab at index i.
     */
    private static final int[] tabIcons = new int[]{R.drawable.dz, R.drawable.e1, R.drawable.e0};
    private static int[] currentTabIcons = tabIcons;
    @Bind(R.id.jz)
    CustomViewPager homeViewpager;

    View[] tabViews;
    private List<Fragment> fragments = new ArrayList();

    private List<String> titles = new ArrayList();
    int currentTab = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.al;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is cleared so that a recreated view does not add a second set of the three
        // pages.
        fragments.clear();

        // add fragments
        FollowingFragment followFragment = new FollowingFragment();
        fragments.add(followFragment);

        LiveHallListFragment exploreFragment = new LiveHallListFragment();
        fragments.add(exploreFragment);

        MeFragment meFragment = new MeFragment();
        fragments.add(meFragment);

        // The titles list is still empty at this point, so the adapter receives no titles.
        homeViewpager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), titles, fragments));
        // The live hall, the home tab's page, shows first.
        homeViewpager.setCurrentItem(1);
        // With a limit of 3, all three pages stay alive when the user moves between them.
        homeViewpager.setOffscreenPageLimit(fragments.size());

        View tabHome = getView().findViewById(R.id.main_bottom_tab_home);
        View tabFollow = getView().findViewById(R.id.q6);
        View tabMe = getView().findViewById(R.id.main_bottom_tab_me);
        // This order sets the tab index used by currentTabIcons and by the selection loops in
        // HomeBottomTabClickListener.
        tabViews = new View[]{tabHome, tabFollow, tabMe};

        View.OnClickListener listener = new HomeBottomTabClickListener(this, tabHome, tabMe, tabFollow);

        // Each tab gets its icon, has its label text emptied and hidden, and shares the same click
        // listener.
        for (int i = 0; i < tabViews.length; i++) {
            ((ImageView) tabViews[i].findViewById(R.id.yj)).setImageResource(currentTabIcons[i]);
            ((TextView) tabViews[i].findViewById(R.id.yl)).setText("");
            ((TextView) tabViews[i].findViewById(R.id.yl)).setVisibility(View.GONE);
            tabViews[i].setOnClickListener(listener);
        }
        // Home starts selected, which matches page 1 shown above and currentTab being 0.
        tabHome.setSelected(true);
    }

    /**
     * Event 4105 moves only the pager: "follow" goes to page 0, and any other value goes to page
     * 1. Tab selection and currentTab are left unchanged.
     */
    @Override
    public final void onEvent(EventWrapper wrapper) {
        String homeTab;
        if (wrapper == null) {
            return;
        }
        switch (wrapper.getEventCode()) {
            case 4105:// 切换Tab
                // The event data must be a String, because any other type makes this cast fail.
                homeTab = (String) wrapper.getData();
                if ("follow".equals(homeTab)) {
                    homeViewpager.setCurrentItem(0);
                } else if ("explore".equals(homeTab)) {
                    homeViewpager.setCurrentItem(1);
                } else {
                    homeViewpager.setCurrentItem(1);
                }
                return;
        }
    }

}
