/*
 * Bottom-anchored dialog that shows ban-management lists in swipeable tabs, for the host user id
 * passed in its arguments. onCreateView builds the tab fragments and titles in matching order and
 * hooks the pager to the tab strip; the admin tab is added only when the dialog was shown with the
 * tag TAG_HOST. onStart then makes the window transparent, full width, three quarters of the
 * screen high and anchored to the bottom.
 */
package com.ixvivel.android.modules.liveroom.banchat;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.android.common.view.tablayout.SlidingTabLayout;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.DialogFragment;
import tornevel.DisplayUtils;
import tornevel.TabFragmentAdapter;

public class BanChatDialog_V2 extends DialogFragment {

    @Bind(R.id.yk)
    SlidingTabLayout tabLayout;
    @Bind(R.id.a61)
    CustomViewPager viewpager;

    private int hostUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bz, null);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        // Without arguments, hostUserId stays 0.
        if (bundle != null) hostUserId = bundle.getInt("HOST_USER_ID");
        getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.a2;

        final BanChatListFragment blockedFragment = BanChatListFragment.newBlockedListFragment(hostUserId);
        final BanChatListFragment memberFragment = BanChatListFragment.newMemberListFragment(hostUserId);
        List<Fragment> fragments = new ArrayList<Fragment>();
        final List<String> titles = new ArrayList<>();
        // The tag decides the tab set: TAG_HOST gives three tabs with the admin list first, and
        // any other tag gives two.
        if (getTag().equals("TAG_HOST")) {
            final BanChatListFragment adminFragment = BanChatListFragment.newAdminListFragment(hostUserId);
            titles.add(getString(R.string.bv));
            fragments.add(adminFragment);
        }

        // Titles and fragments are added in the same order because the adapter pairs them by
        // position.
        titles.add(getString(R.string.h7));
        titles.add(getString(R.string.hc));
        fragments.add(blockedFragment);
        fragments.add(memberFragment);

        // Keeps every page alive while switching tabs.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), titles, fragments));
        tabLayout.setViewPager(viewpager);
        // Two tabs give a width of 180 each, and three give 120.
        int angle = 360 / fragments.size();
        tabLayout.setTabWidth((float) angle);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = DisplayUtils.getScreenWidth(getActivity());
                // A 1920px screen gives a 1440px window; the cast truncates any fraction.
                lp.height = (int) ((double) DisplayUtils.getScreenHeight(getActivity()) * 0.75);
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
    }
}
