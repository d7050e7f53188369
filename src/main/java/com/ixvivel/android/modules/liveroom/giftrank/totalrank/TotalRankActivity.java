/*
 * Hosts three ranking pages (host total, user total and family) in a swipeable pager with a
 * sliding tab strip and a bold title. onCreate builds a title list and a fragment list in the same
 * order and gives each fragment this activity as its parent. It then passes both lists to a
 * TabFragmentAdapter and links the tab strip to the pager. The back view finishes the activity.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.android.common.view.tablayout.SlidingTabLayout;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.TabFragmentAdapter;
import tornevel.BoldStyleSpan;
import tornevel.StringUtils;
import tornevel.SpanBuilder;
import tornevel.GiftItemMarker;
import tornevel.HostTotalRankFragment;
import tornevel.UserTotalRankFragment;

public class TotalRankActivity extends BaseActivity implements GiftItemMarker {
    @Bind(R.id.yk)
    SlidingTabLayout tabLayout;
    @Bind(R.id.a61)
    CustomViewPager viewpager;
    @Bind(R.id.a4_)
    TextView tvTitle;

    /**
     * Starts the activity from any context with no extras; nothing else is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TotalRankActivity.class);
        context.startActivity(intent);
    }

    @OnClick(R.id.a9)
    public void onBackClicked() {
        finish();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.g7;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are added in the same order as the fragments below (host, user, family), since
        // the adapter receives both lists side by side.
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getResString(R.string.cq));
        tabTitles.add(getResString(R.string.cr));
        tabTitles.add(getResString(R.string.cp));

        // Each fragment's parent is set before it is handed to the adapter; FamilyRankFragment
        // reads its parent in updateEmptyState.
        BaseTotalRankFragment hostRankFragment = new HostTotalRankFragment();
        hostRankFragment.parent = this;
        BaseTotalRankFragment userRankFragment = new UserTotalRankFragment();
        userRankFragment.parent = this;
        FamilyRankFragment familyRankFragment = new FamilyRankFragment();
        familyRankFragment.parent = this;

        List<Fragment> tabViews = new ArrayList<>();
        tabViews.add(hostRankFragment);
        tabViews.add(userRankFragment);
        tabViews.add(familyRankFragment);

        // With three pages, a limit of 2 keeps the other two pages retained from any tab, since
        // each is at most two positions away.
        viewpager.setOffscreenPageLimit(2);
        TabFragmentAdapter tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, tabViews);
        viewpager.setAdapter(tabAdapter);

        tabLayout.setViewPager(viewpager);
        // The title is set in bold only when the resource string is non-empty; otherwise the
        // layout's text stays.
        String top = getResString(R.string.co);
        if (StringUtils.isNotEmpty(top)) {
            SpanBuilder builder = new SpanBuilder(top, new BoldStyleSpan());
            tvTitle.setText(builder);
        }
    }

}
