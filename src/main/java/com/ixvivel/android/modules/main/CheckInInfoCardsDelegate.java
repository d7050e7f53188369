/*
 * Drives a weekly check-in panel inflated from a view stub, reacting to bus events by event code.
 * The first show event inflates the panel and builds seven day cards. Each show event then
 * requests the week status and the reward list and makes the panel visible. Later events apply the
 * week status to the cards and button, fill in reward texts and images, or animate the card just
 * checked in. signedCount, set from the week status, is shared by these handlers as the index of
 * today's card. The back key and taps outside the bonus container hide the panel.
 */
package com.ixvivel.android.modules.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.livehall.view.DayCheckCard;
import com.ixvivel.android.protocols.entity.SignRewardList;
import com.ixvivel.android.protocols.entity.WeekCheckInInfoEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.BaseController;
import tornevel.DisplayUtils;
import tornevel.SignInApi;
import tornevel.UserSession;

/**
 * 周签到信息相关UI脚本
 * */
public class CheckInInfoCardsDelegate extends BaseController implements View.OnClickListener {

    @Bind(R.id.dg)
    LinearLayout dayCards1;
    @Bind(R.id.dh)
    LinearLayout dayCards2;       //7日签到卡片UI
    @Bind(R.id.de)
    View containerBonus;  //奖励卡片
    @Bind(R.id.bl)
    Button btnCheckIn;    //签到按钮

    @Bind(R.id.a23)
    TextView tvBonusIntro;  //奖励卡片文字信息
    @Bind(R.id.a24)
    TextView tvBonusTime;   //奖励卡片文字信息

    /**
     * Also the index of today's card in dayCardList; only values below 7 are used as an index.
     */
    private int signedCount = 0;  //已经签到的天数
    /**
     * Created once, when the panel is first inflated; index 0 to 6 holds day 1 to 7.
     */
    private List<DayCheckCard> dayCardList;

    public CheckInInfoCardsDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void setViewStub(ViewStub viewStub) {
        super.setViewStub(viewStub);
    }

    /**
     * Only sends the reward-list request; nothing is returned here.
     */
    private static void loadSignInStatus() {
        new SignInApi().fetchSignRewardList();
    }

    /**
     * Reached from the button binding and from the click listener updateWeekCheckIn puts on
     * today's card; sends the session's user id and access token.
     */
    @OnClick(R.id.bl)
    public void checkIn(){
        SignInApi signInApi = new SignInApi();
        int userId = UserSession.getUserId();
        String token = UserSession.getAccessToken();
        signInApi.signIn(userId, token);
    }

    @Override
    public final void unbindView() {
        super.unbindView();
    }

    @Override
    public final boolean onKey(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back is consumed only while the panel is on screen; otherwise it passes to the base
            // controller.
            if (rootView != null && rootView.isShown()) {
                hideCard();
                return true;
            }
        }
        return super.onKey(keyCode, event);
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if(wrapper == null){
            return;
        }
        switch (wrapper.getEventCode()){
            case 45245:
                if(rootView == null){
                    // Everything after this relies on inflateStub setting rootView and the bound
                    // fields.
                    inflateStub();
                    // The root and the bonus container share onClick, which hides the panel for
                    // any view except the bonus container.
                    rootView.setOnClickListener(this);
                    containerBonus.setOnClickListener(this);
                    dayCardList = new ArrayList<>();
                    // Runs for i = 1 to 7, one card per weekday, each showing the placeholder "x
                    // 0" until rewards arrive.
                    for (int i=1; i< 8; i++){
                        DayCheckCard.DayInfo dayInfo = new DayCheckCard.DayInfo();
                        dayInfo.day = i;
                        dayInfo.bonusDesc = "x 0";
                        DayCheckCard card = new DayCheckCard(getActivity());
                        card.setDayInfo(dayInfo);
                        card.setCardState(1);
                        // Days 1 to 4 go into the first row and days 5 to 7 into the second.
                        if(i < 5){
                            dayCards1.addView(card);
                        }else{
                            dayCards2.addView(card);
                        }
                        dayCardList.add(card);
                    }
                }
                // Both requests are sent on every show event, so reopening the panel refreshes it
                // without rebuilding the cards.
                new SignInApi().fetchWeekSignInfo(UserSession.getUserId());
                loadSignInStatus();
                rootView.setVisibility(View.VISIBLE);
                break;//每日签到
            case 45239:
                // Ignored before the panel exists, since dayCardList is still null then.
                if (rootView != null) {
                    updateWeekCheckIn((WeekCheckInInfoEntity) wrapper.getData());
                    loadSignInStatus();
                }
                break;//7日情况
            case 45241:
                // No rootView check here because updateBonusRewards checks it itself.
                updateBonusRewards((SignRewardList) wrapper.getData());
                break;//奖励展示
            case 45243:
                // signedCount is not advanced here, so with 3 days signed this marks card index 3,
                // day 4; a repeated event replays on that same card.
                if(signedCount < 7 && rootView != null){//签到成功
                    dayCardList.get(signedCount).setCardState(0);
                    DayCheckCard card = dayCardList.get(signedCount);
                    if(card.dayInfo != null){
                        // Each card's animator is built once and reused on later check-ins.
                        if (card.checkInAnimator == null) {
                            int dp = 50;
                            // Slides the card's animation container up from 0 to 50dp, converted
                            // to pixels, over 1000 ms.
                            card.checkInAnimator = ObjectAnimator.ofFloat(
                                    card.containerCheckInAnim, "translationY",
                                    1.0f * 0.0f,
                                    1.0f * -DisplayUtils.dpToPx(card.getContext(), dp)
                            ).setDuration(1000);
                            card.checkInAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    super.onAnimationEnd(animator);
                                    // The container is hidden at the end, so it does not stay at
                                    // the raised position.
                                    card.containerCheckInAnim.setVisibility(View.GONE);
                                }
                            });
                        }

                        card.checkInAnimator.start();
                    }
                    // Disables the button and the card click together, so no second check-in can
                    // start from either.
                    btnCheckIn.setEnabled(false);
                    card.setOnClickListener(null);
                }
                break;

        }

    }

    private void updateBonusRewards(SignRewardList info){
        if (info != null && info.rewards != null && rootView != null){
            if(tvBonusIntro != null && !TextUtils.isEmpty(info.intro)){
                tvBonusIntro.setText(info.intro);
            }
            if(tvBonusIntro != null && !TextUtils.isEmpty(info.period_tip)){
                tvBonusTime.setText(info.period_tip);
            }
            for (SignRewardList.SignReward reward : info.rewards){
                // reward.day is 1-based, so day 1 maps to index 0; a day outside 1 to 7 makes get
                // throw.
                DayCheckCard.DayInfo dayInfo = dayCardList.get(reward.day - 1).dayInfo;
                dayInfo.bonusDesc = reward.txt;
                dayInfo.imageUrl = reward.pic;
                // The card's own DayInfo object is set back, which makes the card redraw with the
                // new text and image.
                dayCardList.get(reward.day - 1).setDayInfo(dayInfo);
            }
        }
    }

    private void updateWeekCheckIn(WeekCheckInInfoEntity info){//获取签到的数据
        if (info != null && rootView != null) {
            // Reset first, so a status without sign_datas counts as zero days signed.
            signedCount = 0;
            if(info.sign_datas != null){
                signedCount = info.sign_datas.size();

            }
            // Assumes at most seven entries; more would index past the seven cards.
            for (int i = 0; i < signedCount; i++){
                dayCardList.get(i).setCardState(0);
            }

            // A value of 1 disables check-in for the day, and a value of 0 with fewer than seven
            // days signed makes today's card clickable; any other value changes nothing.
            if(info.has_sign_today == 1){
                btnCheckIn.setEnabled(false);
                if (signedCount < 7) {
                    // With all seven days signed there is no next card, so the guard avoids
                    // indexing past the list.
                    dayCardList.get(signedCount).setOnClickListener(null);
                }
            }else if(info.has_sign_today == 0 && signedCount < 7){
                dayCardList.get(signedCount).setCardState(2);
                // Today's card starts the same check-in request as the button.
                dayCardList.get(signedCount).setOnClickListener(v -> checkIn());
            }
        }

    }

    private void hideCard() {
        // Only hides the panel; the cards and signedCount are kept for the next show event.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view != containerBonus) {
            hideCard();
        }

        switch (view.getId()) {
            default:
                break;
        }
    }
}
