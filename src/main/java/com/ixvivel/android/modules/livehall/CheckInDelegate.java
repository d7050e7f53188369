package com.ixvivel.android.modules.livehall;

import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.WeekCheckInInfoEntity;

import tornevel.BaseController;
import tornevel.SignInApi;
import tornevel.UserSession;

/**
 * Asks for the week's check-in state when the main screen opens or a user logs in, and posts
 * 45245 (shows the check-in cards) when today is not checked in yet.
 */
public final class CheckInDelegate extends BaseController {
    private boolean waitingForInfo = false;

    public CheckInDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        loadCheckInInfo();
    }

    private void loadCheckInInfo() {
        if (UserSession.isLoggedIn()) {
            waitingForInfo = true;
            new SignInApi().fetchWeekSignInfo(UserSession.getUserId());
        }
    }

    @Override
    public void onEvent(EventWrapper event) {
        if (event == null || !isActivityActive()) {
            return;
        }
        switch (event.getEventCode()) {
            case 45097:
                loadCheckInInfo();
                break;
            case 45239:
                // Only the answer to our own request opens the cards; the cards ask again.
                if (waitingForInfo) {
                    waitingForInfo = false;
                    WeekCheckInInfoEntity info = (WeekCheckInInfoEntity) event.getData();
                    if (info != null && info.has_sign_today == 0) {
                        postEvent(45245);
                    }
                }
                break;
            case 45240:
                waitingForInfo = false;
                break;
        }
    }
}
