/*
 * Shows a red dot on the "me" tab when a logged-in user has pending topup or message-box counts.
 * bindView finds the dot's text and image views inside the bound tab, hides both, and computes the
 * state once; event 24582 recomputes it later. refreshRedPoint hides both views first and, for a
 * logged-in user whose summed count is positive, shows only the image dot and reports a show
 * event.
 */
package com.ixvivel.android.modules.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;
import com.ixvivel.sdk.R;

import tornevel.BaseController;
import tornevel.RedPointManager;
import tornevel.AppLogReporter;
import tornevel.UserSession;

/**
 * 暂只有“我”的外围页面有，topup红点
 * */
public class RedPointDelegate extends BaseController {

    @Bind(R.id.main_bottom_tab_me)
    View tabMeView;
    private TextView tvRedPoint;
    private ImageView ivRedPoint;

    public RedPointDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void unbindView() {
        super.unbindView();
    }

    @Override
    public final void bindView(View rootView) {
        super.bindView(rootView);
        // tabMeView is filled by super.bindView, so this lookup must come after that call.
        tvRedPoint = (TextView) findView(tabMeView, R.id.up);
        ivRedPoint = (ImageView) findView(tabMeView, R.id.ur);

        tvRedPoint.setVisibility(View.GONE);
        ivRedPoint.setVisibility(View.GONE);
        refreshRedPoint();
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if(wrapper == null){
            return;
        }
        switch (wrapper.getEventCode()){
            case 24582:
                refreshRedPoint();
                break;
        }
    }


    private void refreshRedPoint() {
        // Hiding first clears a stale dot when the count drops to zero or the user has logged out.
        tvRedPoint.setVisibility(View.GONE);
        ivRedPoint.setVisibility(View.GONE);
        if (!UserSession.isLoggedIn()) {
            return;
        }

        // A missing node adds nothing; for example, topup 2 and no message node gives 2, so the
        // dot shows.
        int redPointNumber = 0;
        RedPointNode topupNode = RedPointManager.InstanceHolder.getInstance().getTopupNode();
        RedPointNode messageNode = RedPointManager.InstanceHolder.getInstance().getMessageBoxNode();
        if (topupNode != null) {
            redPointNumber += topupNode.getNumber();
        }
        if (messageNode != null) {
            redPointNumber += messageNode.getNumber();
        }

        if (redPointNumber > 0) {
            // Only the image dot is shown; the text view stays hidden, so the count itself is
            // never displayed.
            ivRedPoint.setVisibility(View.VISIBLE);
            // Reported on every refresh that shows the dot, including repeated events while it is
            // already visible.
            AppLogReporter.reportClickEvent(getActivity(), null, "reddot", "me", "show", null, null);
        }
    }
}
