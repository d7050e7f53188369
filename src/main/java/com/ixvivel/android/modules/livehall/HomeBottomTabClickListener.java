/*
 * Switches HomeTabFragment's pages from its bottom bar. Two index systems are kept apart here:
 * currentTab and the selection loops use the tabViews order (home 0, follow 1, me 2), while
 * setCurrentItem uses the pager order (following 0, live hall 1, me 2). That is why home selects
 * tab 0 but shows page 1, and follow selects tab 1 but shows page 0. Apart from these indexes, the
 * three branches differ only in which view bounces and in the tab name they report.
 */
package com.ixvivel.android.modules.livehall;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.sdk.R;

import tornevel.AppLogReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared click handler for the three bottom tabs. Each branch sets currentTab, switches the page
 * without animation, marks only its own tab selected, plays a bounce on that tab and reports the
 * click with its tab name. The pages are HomeTabFragment's: following at 0, the live hall at 1 (home)
 * and me at 2.
 */
final class HomeBottomTabClickListener implements View.OnClickListener {
    /**
     * These references are used only as the targets of the bounce animation, while selection goes
     * through fragment.tabViews.
     */
    final HomeTabFragment fragment;
    final View followTab;
    final View homeTab;
    final View tabMe;

    /**
     * The argument order (homeTab, tabMe, followTab) is not the field order, so callers must pass
     * the views in exactly this order.
     */
    HomeBottomTabClickListener(HomeTabFragment fragment, View homeTab, View tabMe, View followTab) {
        this.fragment = fragment;
        this.homeTab = homeTab;
        this.tabMe = tabMe;
        this.followTab = followTab;
    }

    @Override
    public final void onClick(View v) {
        // The branch is chosen by the clicked view's id, and a view with any other id gets no
        // reaction.
        int id = v.getId();

        if (id == R.id.main_bottom_tab_home) {
            if (this.fragment.tabViews == null) {
                // Event 28674 is posted only when the fragment has not yet built its tab views.
                EventBus.getDefault().post(new EventWrapper(28674));
            }
            this.fragment.currentTab = 0;
            // The pager is null whenever the fragment's views are not bound, and in that case only
            // the selection and animation run.
            if (this.fragment.homeViewpager != null) {
                // Passing false jumps straight to the page without a scroll animation.
                this.fragment.homeViewpager.setCurrentItem(1, false);
            }
            // Exactly one tab ends up selected: the one at index 0, which is the home view in
            // tabViews order.
            for (int i = 0; i < this.fragment.tabViews.length; i++) {
                this.fragment.tabViews[i].setSelected(i == 0);
            }

            // At a scale of 1.0 the tab swells to 1.15 at 40% of the run, dips to 0.9 at 70% and
            // settles back to 1.0. Over 250 ms the peak comes at 100 ms and the dip at 175 ms.
            Keyframe kf0 = Keyframe.ofFloat(0.0f, 1.0f);
            Keyframe kf1 = Keyframe.ofFloat(0.4f, 1.15f);
            Keyframe kf2 = Keyframe.ofFloat(0.7f, 0.9f);
            Keyframe kf3 = Keyframe.ofFloat(1.0f, 1.0f);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this.homeTab, scaleX, scaleY);
            // A linear interpolator makes the keyframe fractions equal elapsed time, so the bounce
            // shape is set entirely by the keyframes.
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(250);
            anim.start();

            AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), null, "nav-bottom", "home", null, null, null);
        } else if (id == R.id.main_bottom_tab_me) {
            if (this.fragment.tabViews == null) {
                EventBus.getDefault().post(new EventWrapper(28674));
            }
            // For "me", the tab index and the page index are both 2.
            this.fragment.currentTab = 2;
            if (this.fragment.homeViewpager != null) {
                this.fragment.homeViewpager.setCurrentItem(2, false);
            }
            for (int i = 0; i < this.fragment.tabViews.length; i++) {
                this.fragment.tabViews[i].setSelected(i == 2);
            }

            Keyframe kf0 = Keyframe.ofFloat(0.0f, 1.0f);
            Keyframe kf1 = Keyframe.ofFloat(0.4f, 1.15f);
            Keyframe kf2 = Keyframe.ofFloat(0.7f, 0.9f);
            Keyframe kf3 = Keyframe.ofFloat(1.0f, 1.0f);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3);
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this.tabMe, scaleX, scaleY);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(250);
            anim.start();

            AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), null, "nav-bottom", "me", null, null, null);
        } else if (id == R.id.q6) {
            if (this.fragment.tabViews == null) {
                EventBus.getDefault().post(new EventWrapper(28674));
            }
            // The follow tab is index 1 in tabViews but shows pager page 0, which is the following
            // list.
            this.fragment.currentTab = 1;
            if (this.fragment.homeViewpager != null) {
                this.fragment.homeViewpager.setCurrentItem(0, false);
            }
            for (int i = 0; i < this.fragment.tabViews.length; i++) {
                this.fragment.tabViews[i].setSelected(i == 1);
            }

            Keyframe kf0 = Keyframe.ofFloat(0.0f, 1.0f);
            Keyframe kf1 = Keyframe.ofFloat(0.4f, 1.15f);
            Keyframe kf2 = Keyframe.ofFloat(0.7f, 0.9f);
            Keyframe kf3 = Keyframe.ofFloat(1.0f, 1.0f);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, kf0, kf1, kf2, kf3);
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, kf0, kf1, kf2, kf3);
            // The bounce plays on followTab, which the constructor received as its third argument.
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this.followTab, scaleX, scaleY);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(250);
            anim.start();

            AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), null, "nav-bottom", "follow", null, null, null);
        }
    }
}
