/*
 * Shows a host's gift ranking as three swipeable tabs, each a LiveGiftRankFragment given its page
 * type and the host id. Callers open it through start or startAtTotalTab, which pass the host id
 * and host name, plus the tab to open for the latter. onCreate reads those extras and closes the
 * screen when the id or name is missing. It then loads the header image off the main thread and
 * builds the pager and tab strip. It reports each tab selection with the host id and shows the
 * title and host name in bold.
 */
package com.ixvivel.android.modules.liveroom.giftrank;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.view.CustomViewPager;
import com.ixvivel.android.common.view.tablayout.SlidingTabLayout;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BitmapUtils;
import tornevel.BoldStyleSpan;
import tornevel.SpanBuilder;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.TabFragmentAdapter;

/**
 * 直播间礼物排行榜
 */
public class LiveGiftRankActivity extends BaseActivity {

    @Bind(R.id.a0i)
    ImageView titleImage;
    @Bind(R.id.yk)
    SlidingTabLayout tabLayout;
    @Bind(R.id.a61)
    CustomViewPager viewpager;
    @Bind(R.id.a2p)
    TextView tvHostName;
    @Bind(R.id.a4_)
    TextView tvTitle;

    /**
     * Read from the HOST_USER_ID extra and passed to every tab fragment and every tab-selection
     * report.
     */
    int hostUserId = 0; // 主播id
    private String userName = ""; // 主播名字

    /**
     * Index of the tab to select on open; values of 3 or more are ignored and the first tab stays
     * selected.
     */
    private int jumpToIndex = 0;

    public static void start(Context context, int hostUserId, String userName) {
        Intent intent = new Intent(context, LiveGiftRankActivity.class);
        intent.putExtra("HOST_USER_ID", hostUserId);
        intent.putExtra("USER_NAME", userName);
        context.startActivity(intent);
    }

    /**
     * Same as start but adds JUMP_TO_INDEX 2, so the third tab, whose selection is reported as
     * total, opens first.
     */
    public static void startAtTotalTab(Context context, int hostUserId, String userName) {
        Intent intent = new Intent(context, LiveGiftRankActivity.class);
        intent.putExtra("HOST_USER_ID", hostUserId);
        intent.putExtra("USER_NAME", userName);
        intent.putExtra("JUMP_TO_INDEX", 2);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.cb;
    }

    @OnClick(R.id.a9)
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra, hostUserId keeps its initial 0, which the next check treats as
        // missing.
        if (intent.hasExtra("HOST_USER_ID")) {
            hostUserId = intent.getIntExtra("HOST_USER_ID", 0);
        }
        if (hostUserId == 0) {
            finish();
        }
        if (intent.hasExtra("USER_NAME")) {
            userName = intent.getStringExtra("USER_NAME");
        }
        if (TextUtils.isEmpty(userName)) {
            finish();
        }
        if (intent.hasExtra("JUMP_TO_INDEX")) {
            jumpToIndex = intent.getIntExtra("JUMP_TO_INDEX", 0);
        }

        // The header bitmap is decoded on a background thread. onPostExecute runs on the main
        // thread and sets it only if the activity still reports isCreated() and the bitmap is
        // non-null and not recycled, since the screen may have gone by then.
        new AsyncTask() {

            @Override
            protected final Object doInBackground(Object[] params) {
                return BitmapUtils.decodeResourceRetry(LiveGiftRankActivity.this, R.drawable.uy,
                        0);
            }

            @Override
            protected final void onPostExecute(Object result) {
                Bitmap bitmap = (Bitmap) result;
                if (isCreated() && bitmap != null && !bitmap.isRecycled()) {
                    titleImage.setImageBitmap(bitmap);
                }
            }
        }.execute(new Integer[0]);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.am)); // 三个tab的标题
        titles.add(getString(R.string.e1));
        titles.add(getString(R.string.di));
        // The three fragments differ only in PAGE_TYPE 1, 2 and 3, and their list order must match
        // titles so each tab label sits over its page.
        LiveGiftRankFragment delayFragment = new LiveGiftRankFragment();
        Bundle delayBundle = new Bundle();
        delayBundle.putInt("PAGE_TYPE", 1); // 类型
        delayBundle.putInt("HOST_USER_ID", hostUserId); // 主播id
        delayFragment.setArguments(delayBundle);
        LiveGiftRankFragment realtimeFragment = new LiveGiftRankFragment();
        Bundle realtimeBundle = new Bundle();
        realtimeBundle.putInt("PAGE_TYPE", 2); // 类型
        realtimeBundle.putInt("HOST_USER_ID", hostUserId); // 主播id
        realtimeFragment.setArguments(realtimeBundle);
        LiveGiftRankFragment briefFragment = new LiveGiftRankFragment();
        Bundle briefBundle = new Bundle();
        briefBundle.putInt("PAGE_TYPE", 3); // 类型
        briefBundle.putInt("HOST_USER_ID", hostUserId); // 主播id
        briefFragment.setArguments(briefBundle);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(delayFragment);
        fragments.add(realtimeFragment);
        fragments.add(briefFragment);
        viewpager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), titles, fragments));

        tabLayout.setViewPager(viewpager);
        // A limit equal to the page count keeps all three fragments alive while swiping, so a page
        // is not rebuilt when revisited.
        viewpager.setOffscreenPageLimit(fragments.size());
        tabLayout.onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions map to the report labels day, week and total; any other position sends
                // nothing.
                if (position == 0) {
                    AppLogReporter.reportClickEvent(activityContext, String.valueOf(hostUserId),
                            "liveroom", "top", "day", null,
                            null);
                } else if (position == 1) {
                    AppLogReporter.reportClickEvent(activityContext, String.valueOf(hostUserId),
                            "liveroom", "top", "week", null,
                            null);
                } else if (position == 2) {
                    AppLogReporter.reportClickEvent(activityContext, String.valueOf(hostUserId),
                            "liveroom", "top", "total", null,
                            null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Example: startAtTotalTab sets 2, so the pager opens on the third page, while start
        // leaves it at 0.
        if (jumpToIndex < 3) {
            viewpager.setCurrentItem(jumpToIndex);
        }

        // Both texts get a bold span; an empty title string or host name leaves that view's text
        // as laid out.
        String title = getResources().getString(R.string.iv);
        if (StringUtils.isNotEmpty(title)) {
            SpanBuilder spanBuilder = new SpanBuilder(title, new BoldStyleSpan());
            tvTitle.setText(spanBuilder);
        }
        if (StringUtils.isNotEmpty(userName)) {
            SpanBuilder spanBuilder = new SpanBuilder(userName, new BoldStyleSpan());
            tvHostName.setText(spanBuilder);
        }
    }
}
