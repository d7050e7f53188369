/*
 * Drives the "me" screen: the signed-in user's avatar, name, level badge, medals, ID, intro,
 * coins, income, and following and fans counts, plus entry rows that open other activities. When
 * nobody is signed in it shows social and phone sign-in buttons instead. onViewCreated sets up the
 * rows and click handling, then updateLoginState redraws the whole screen from
 * UserSession.currentUser, which every render step reads. onEvent reacts to bus events by
 * redrawing all or part of the screen or by asking for new data. refreshUserInfo starts a user
 * reload only if none is in flight and, unless forced, no earlier attempt happened within 30
 * seconds; the refreshing flag it sets is cleared only by the load-result events in onEvent.
 */
package com.ixvivel.android.modules.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;
import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.android.common.view.VipAvatarView;
import com.ixvivel.android.modules.login.LoginWebViewActivity;
import com.ixvivel.android.modules.login.SigninActivity;
import com.ixvivel.android.modules.me.incomecoins.CoinsActivity;
import com.ixvivel.android.modules.me.incomecoins.IncomeActivity;
import com.ixvivel.android.modules.me.view.GetVipTextView;
import com.ixvivel.android.modules.me.view.MeItemLayout;
import com.ixvivel.android.modules.message_box.MessageMainActivity;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.modules.recharge.TopupMainActivity;
import com.ixvivel.android.modules.setting.FeedbackActivity;
import com.ixvivel.android.modules.setting.about.AboutActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.AddWatchTimesEntity;
import com.ixvivel.android.protocols.entity.CheckInResultEntity;
import com.ixvivel.android.protocols.entity.FansList;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.android.protocols.entity.VipMetaDataList;
import com.ixvivel.sdk.R;

import java.util.List;
import java.util.Locale;

import tornevel.ApiError;
import tornevel.DisplayUtils;
import tornevel.LazyFragment;
import tornevel.LevelBadges;
import tornevel.MedalManager;
import tornevel.NobleConfigManager;
import tornevel.NumberFormatter;
import tornevel.PreferenceStoreHolder;
import tornevel.PushConfigManager;
import tornevel.RedPointManager;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SizeSpec;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.UserApi;
import tornevel.UserSession;

import org.json.JSONObject;

/**
 * 用户“我”列表
 */
public class MeFragment extends LazyFragment implements View.OnClickListener {
    // user head and count
    @Bind(R.id.a4v)
    View userInfoLayout;
    @Bind(R.id.a4s)
    VipAvatarView userHeadImg;
    @Bind(R.id.l1)
    ImageView blurUserHeadImg; // 背景层模糊
    @Bind(R.id.aj)
    View bgImageMask; // 图片上的黑色半透明遮罩层
    @Bind(R.id.so)
    View officialImg;
    @Bind(R.id.a51)
    ImageView userLevelImg;
    @Bind(R.id.a15)
    MeItemLayout topUpItem;
    @Bind(R.id.ga)
    MeItemLayout familyItem;
    @Bind(R.id.h_)
    MeItemLayout followingItem;
    @Bind(R.id.gg)
    MeItemLayout fansItem;
    @Bind(R.id.j)
    MeItemLayout aboutItem;
    @Bind(R.id.nv)
    MeItemLayout levelItem;
    @Bind(R.id.r9)
    MeItemLayout messageItem;
    @Bind(R.id.gl)
    MeItemLayout feedbackItem;

    // 用户名、关注、粉丝数
    @Bind(R.id.a57)
    View userNameLayout;
    @Bind(R.id.user_name_text)
    TextView userNameText;
    @Bind(R.id.user_des_text)
    TextView userDesText;
    @Bind(R.id.lq)
    TextView incomeNumText;
    @Bind(R.id.lp)
    View incomeLayout;
    @Bind(R.id.d5)
    TextView coinsNumText;
    @Bind(R.id.d4)
    View coinsLayout;
    @Bind(R.id.lo)
    View incomeCoinsLayout;
    @Bind(R.id.a9)
    ImageView backBtn;
    @Bind(R.id.re)
    ImageView moreIconImg;
    @Bind(R.id.a4u)
    TextView userIdText;
    @Bind(R.id.qn)
    MedalsView medalsView;

    // 未登录时底部的登录按钮
    @Bind(R.id.pf)
    View loginLayout;

    // 底部登录图标( google, fb等 )
    @Bind(R.id.g8)
    ImageView facebookButton;
    @Bind(R.id.a4e)
    ImageView twitterButton;
    @Bind(R.id.j0)
    ImageView googleplusButton;
    @Bind(R.id.tb)
    ImageView phoneButton;
    @Bind(R.id.hp)
    View getVipLayout;
    @Bind(R.id.ho)
    ImageView getVipLeftIcon;
    @Bind(R.id.hq)
    GetVipTextView getVipTextView;

    /**
     * Time in milliseconds of the last refresh attempt that got past the throttle. It is stamped
     * even when no request is sent because nobody is signed in or fansRequest is still null.
     * Starting at 0 lets the first call pass.
     */
    private long lastRefreshTime = 0;
    /**
     * True from the moment loadLoginUser is issued until onEvent handles event 45131 or 45132.
     * While it is true, every refreshUserInfo call returns at once, forced or not. It is volatile
     * so the value written by one thread is seen by another.
     */
    private volatile boolean refreshing = false;

    /**
     * Created in onViewCreated and used both for reloading the signed-in user and for fetching
     * fans. Until it exists, refreshUserInfo sends no request.
     */
    private UserApi fansRequest;

    @Override
    public final int getLayoutId() {
        return R.layout.eg;
    }

    /**
     * Calls super first, because every bound field below is dereferenced right away and must
     * already be set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set image resources
        topUpItem.setIconTitleAndRightText(R.drawable.oz, getResources().getString(R.string.dh), "");
        familyItem.setIconTitleAndRightText(R.drawable.oo, getResources().getString(R.string.n2), "");
        followingItem.setIconTitleAndRightText(R.drawable.or, getResources().getString(R.string.b6), "");
        fansItem.setIconTitleAndRightText(R.drawable.op, getResources().getString(R.string.b0), "");
        levelItem.setIconTitleAndRightText(R.drawable.os, getResources().getString(R.string.bl), "");
        messageItem.setIconTitleAndRightText(R.drawable.ow, getResources().getString(R.string.bx), "");
        feedbackItem.setIconTitleAndRightText(R.drawable.oq, getResources().getString(R.string.b2), "");
        aboutItem.setIconTitleAndRightText(R.drawable.ol, getResources().getString(R.string.a1), "");

        // 点击监听
        userInfoLayout.setOnClickListener(this);
        messageItem.setOnClickListener(this);
        topUpItem.setOnClickListener(this);
        familyItem.setOnClickListener(this);
        followingItem.setOnClickListener(this);
        fansItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        levelItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        coinsLayout.setOnClickListener(this);

        loginLayout.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        googleplusButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        getVipLayout.setOnClickListener(this);

        updateAboutVisibility();

        // 来自外框的监听
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // getActivity returns null once the fragment is detached, so the finish call is
                // skipped in that case.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        moreIconImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        // Runs before fansRequest is created. The signed-in path only calls the private lazyLoad,
        // which does not touch fansRequest, so this order does no harm.
        updateLoginState(UserSession.isLoggedIn());

        fansRequest = new UserApi();

        updateRedPoints();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Most actions are wrapped in isLoggedIn, which shows the sign-in dialog and blocks the action
     * for signed-out users. About, feedback and the four sign-in buttons work without a session.
     * Click reports cast the host to BaseActivity, so this fragment only works inside a
     * BaseActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.r9:
                if (isLoggedIn()) {
                    startActivity(new Intent(activity, MessageMainActivity.class));
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "message-click", null, null, null);
                }
                break;

            case R.id.a15:
                // top up
                if (isLoggedIn()) {
                    TopupMainActivity.launch(activity);
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "topup", null, null, null);
                }
                break;

            case R.id.h_:
                if (isLoggedIn()) {
                    startActivity(new Intent(activity, FollowingActivity.class));
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "following", null, null, null);
                }
                break;
            case R.id.gg:
                if (isLoggedIn()) {
                    startActivity(new Intent(activity, FansActivity.class));
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "fans", null, null, null);
                }
                break;

            case R.id.a4v:
                if (isLoggedIn()) {
                    UserProfileActivity.start(((BaseActivity) getActivity()), UserSession.getUserId());
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "edit", null, null, null);
                }
                break;

            case R.id.j:
                startActivity(new Intent(activity, AboutActivity.class));
                break;

            case R.id.nv:
                // show level rule
                if (isLoggedIn()) {
                    startActivity(BrowserActivity.buildIntent(activity, ServerUrls.getLevelUrl()));
                }
                break;
            case R.id.gl:
                // show feedback
                startActivity(new Intent(activity, FeedbackActivity.class));
                AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "setting", "feedback", null, null);
                break;

            case R.id.lp:
                if (isLoggedIn()) {
                    startActivity(new Intent(activity, IncomeActivity.class));
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "giftvalue", null, null, null);
                }
                break;
            case R.id.d4:
                if (isLoggedIn()) {
                    startActivity(new Intent(activity, CoinsActivity.class));
                    AppLogReporter.reportClickEvent(((BaseActivity) getActivity()), null, "me", "coinlist", null, null, null);
                }
                break;
            case R.id.ga:
                // show family
                if (isLoggedIn()) {
                    // Reads currentUser without a null check because isLoggedIn just succeeded. A
                    // family_id of 0 or less means the tap does nothing.
                    LoginUserEntity user = UserSession.currentUser;
                    if (user.family_id > 0) {
                        startActivity(BrowserActivity.buildIntent(activity, ServerUrls.getFamilyProfileUrl(user.family_id)));
                    }
                }
                break;

            case R.id.g8:
                // facebook
                LoginWebViewActivity.launch(activity, "facebook");
                break;
            case R.id.a4e:
                LoginWebViewActivity.launch(activity, "twitter");
                break;
            case R.id.j0:
                LoginWebViewActivity.launch(activity, "google");
                break;
            case R.id.tb:
                startActivity(new Intent(activity, SigninActivity.class));
                break;
            case R.id.hp:
                if (isLoggedIn()) {
                    startActivity(BrowserActivity.buildIntent(((BaseActivity) getActivity()), ServerUrls.getNobleUrl(0)));
                    AppLogReporter.reportClickEvent((BaseActivity) getActivity(), null, "me", "getmyvip", null, null, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Redraws the screen for one state; isLogin comes from the caller, not from the session. When
     * signed in, it loads a 320×320 copy of the avatar into the blurred background. It shows the
     * family row only if MedalManager finds a family medal among the user's medals. It then calls
     * lazyLoad for the foreground avatar and the noble row. When signed out, it resets the avatar
     * with empty arguments and shows a built-in background image.
     */
    private void updateLoginState(boolean isLogin) {
        if (isLogin) {
            String url = UserSession.currentUser.avatar;
            String avatar = ServerUrls.buildResizedImageUrl(url, 320, 320);
            SdkManager.getService().loadImage(getActivity(), avatar, blurUserHeadImg);

            LoginUserEntity user = UserSession.currentUser;
            if ((user != null ? MedalManager.MedalManagerHolder.getInstance().findFamilyMedal(user.medals) : null) != null) {
                familyItem.setVisibility(View.VISIBLE);
            } else {
                familyItem.setVisibility(View.GONE);
            }

            lazyLoad();
        } else {
            userHeadImg.loadVipAvatar(0, "", 106);
            blurUserHeadImg.setImageResource(R.drawable.e9);
        }

        loginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        // Both strings are standard Android color strings. #4D000000 is black at alpha 0x4D
        // (77/255, about 30%), laid over the user's picture. #494949 is an opaque grey used when
        // signed out.
        bgImageMask.setBackgroundColor(Color.parseColor(isLogin ? "#4D000000" : "#494949"));

        userNameLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (isLogin) {
            // user name
            userNameText.setText(StringUtils.truncate(UserSession.getLoginName(), 16));

            // user level
            userLevelImg.setImageBitmap(LevelBadges.getBadge((BaseActivity) getActivity(), UserSession.currentUser.level));

            List<Bitmap> list = MedalManager.MedalManagerHolder.getInstance().getMedalBitmaps(UserSession.currentUser.medals, 3);
            medalsView.setBitmaps(list, DisplayUtils.dpToPx(activity, 20.0F));

        }
        // Checks UserSession.isLoggedIn() itself instead of isLogin. The badge therefore follows
        // the real session, even when event 45111 forces this method to run with true.
        updateLevelIcon();

        // The && short-circuits, so currentUser is never read when signed out.
        final boolean isOfficial = isLogin && UserSession.currentUser.isOfficial();
        officialImg.setVisibility(isOfficial ? View.VISIBLE : View.GONE);

        // An empty or null intro hides the line and clears its old text, so a previous user's
        // intro cannot remain on screen.
        if (isLogin && !TextUtils.isEmpty(UserSession.currentUser.intro)) {
            userDesText.setVisibility(View.VISIBLE);
            userDesText.setText(UserSession.currentUser.intro);
        } else {
            userDesText.setVisibility(View.GONE);
            userDesText.setText("");
        }
        userIdText.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // Locale.US keeps the digits ASCII whatever the device locale. For example, user 12345 is
        // shown as "ID: 12345".
        userIdText.setText(isLogin ? String.format(Locale.US, "ID: %d", UserSession.getUserId()) : "");
        getVipLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        incomeCoinsLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // Coins are shown raw, while income goes through NumberFormatter.formatCount.
        coinsNumText.setText(isLogin ? String.valueOf(UserSession.currentUser.account) : "");
        incomeNumText.setText(isLogin ? NumberFormatter.formatCount(UserSession.currentUser.gift_revenue_history) : "");
        // The fans count set here can be replaced later by the total returned from the new-fans
        // request in onEvent.
        followingItem.setRightText(isLogin ? String.valueOf(UserSession.currentUser.following) : "");
        fansItem.setRightText(isLogin ? String.valueOf(UserSession.currentUser.fans) : "");
    }

    /**
     * Not the same as onLazyLoad; this only redraws the avatar and the noble row. A VIP user gets
     * the configured noble medal bitmap, or the fallback drawable when no bitmap is available, and
     * the configured noble text, or string n6 when that text is empty. Users who are not VIP
     * always get the fallback icon and string n6.
     */
    private void lazyLoad() {
        if (UserSession.currentUser != null) {
            userHeadImg.loadVipAvatar(UserSession.getAvatarDecorationId(), ServerUrls.buildResizedImageUrl(UserSession.currentUser.avatar, 320, 320), 106);
        }

        // Setup noble item
        if (UserSession.currentUser != null && UserSession.currentUser.isVIP()) {

            int nobleMedalId = NobleConfigManager.Holder.getInstance().getNobleMedalId();
            // When the configured medal id is 0 or less, the icon is left as it was and only the
            // text is updated.
            if (nobleMedalId > 0) {
                Bitmap bmp = MedalManager.MedalManagerHolder.getInstance().getMedalBitmap(nobleMedalId);
                if (bmp != null) {
                    getVipLeftIcon.setImageBitmap(bmp);
                } else {
                    getVipLeftIcon.setImageResource(R.drawable.pj);
                }
            }

            String getNobleText = NobleConfigManager.Holder.getInstance().getNobleText();

            if (StringUtils.isEmpty(getNobleText)) {
                getNobleText = getResourceString(R.string.n6);
            }

            getVipTextView.setText(getNobleText);

        } else {
            getVipLeftIcon.setImageResource(R.drawable.pj);
            getVipTextView.setText(getResourceString(R.string.n6));
        }
    }

    /**
     * Has a side effect: when signed out it opens the host's sign-in dialog before returning
     * false. This means the host must be a BaseActivity.
     */
    private boolean isLoggedIn() {
        if (!UserSession.isLoggedIn()) {
            ((BaseActivity) getActivity()).showLoginDialog("");
            return false;
        }
        return true;
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        // The base class handles the event first; the cases below only add this screen's own
        // reactions.
        super.onEvent(wrapper);
        switch (wrapper.getEventCode()) {
            case 45097: // login state changed
                updateLoginState(UserSession.isLoggedIn());
                break;
            case 45111: // user info changed
                if (UserSession.currentUser != null) {
                    updateLoginState(true);
                }
                break;
            // The screen is redrawn before the in-flight flag is cleared. On failure (45132) only
            // the flag is cleared, and lastRefreshTime is kept, so a non-forced refresh within the
            // same 30 seconds is still skipped.
            case 45131: // user data loaded
                updateLoginState(UserSession.isLoggedIn());
                refreshing = false;
                break;
            case 45132: // loading user data failed
                refreshing = false;
                break;

            case 45151: { // watch times added
                AddWatchTimesEntity entity = (AddWatchTimesEntity) wrapper.getData();
                // The level is changed only when is_level_up equals exactly 1. The new level is
                // written into the shared session user, so later full redraws show it too.
                if (entity != null && entity.is_level_up == 1 && UserSession.currentUser != null) {
                    UserSession.currentUser.level = entity.new_level;
                    updateLevelIcon();
                }
                break;
            }
            case 8202: { // coins updated
                // The payload must be a non-null Long, because unboxing null throws a
                // NullPointerException. The coins text is set directly, without touching the
                // session user.
                long coins = (Long) wrapper.getData();
                coinsNumText.setText(String.valueOf(coins));
                break;
            }

            case 8216: { // level updated
                SizeSpec sizeSpec = (SizeSpec) wrapper.getData();
                if (sizeSpec != null && UserSession.currentUser != null) {
                    // The new level is read from the payload's height field.
                    UserSession.currentUser.level = sizeSpec.height;
                    updateLevelIcon();
                }
                break;
            }

            case 45291: { // noble information updated
                // The payload is only checked for null and is not otherwise used; lazyLoad reads
                // the current noble settings from NobleConfigManager.
                if ((VipMetaDataList) wrapper.getData() != null) {
                    lazyLoad();
                }
                break;
            }

            case 24582: { // unread message count updated
                updateRedPoints();
                break;
            }

            case 45153: { // daily sign-in complete
                CheckInResultEntity entity = (CheckInResultEntity) wrapper.getData();
                // Same flow as the watch-times case, but the new level comes from entity.level.
                if (entity != null && entity.is_level_up == 1 && UserSession.currentUser != null) {
                    UserSession.currentUser.level = entity.level;
                    updateLevelIcon();
                }
                break;
            }

            case 28683: { // hide or show about
                updateAboutVisibility();
                break;
            }

            case 49157: { // json message
                // The payload must be a JSONObject. optString returns an empty string when there
                // is no "cmd", which matches neither command. Both commands are compared without
                // regard to case.
                JSONObject json = (JSONObject) wrapper.getData();
                String cmd = json.optString("cmd");
                if ("notifyUserInfoUpdate".equalsIgnoreCase(cmd)) {
                    // The noble cache is cleared before the forced refresh. The forced refresh
                    // skips the 30-second throttle but not the in-flight check.
                    NobleConfigManager.Holder.getInstance().clearNobleCache();
                    refreshUserInfo(true);
                } else if ("notifyNewFans".equalsIgnoreCase(cmd)) {
                    RedPointNode fansNode = RedPointManager.getInstance().getFansNode();
                    // If a fans red-point node exists, its disable flag decides. Only when there
                    // is no node does the push setting for new-friend messages decide instead.
                    if (fansNode != null ? !fansNode.isDisableRedPoint() : !PushConfigManager.Holder.getInstance().isCloseNewFriendMsg()) {
                        fansRequest.loadFans(
                                UserSession.getUserId(), new UserApi.FansCallback() {
                                    @Override
                                    public void onLoaded(FansList result) {
                                        // The response can arrive after the view is gone, so
                                        // nothing is touched unless the view still exists.
                                        if (!isViewCreated()) {
                                            return;
                                        }
                                        if (fansItem != null && result != null) {
                                            // A total of 0 or less is not shown; the row falls
                                            // back to the session user's fans count. Either way,
                                            // newFansCount is passed on to RedPointManager.
                                            if (result.totalRows > 0) {
                                                fansItem.setRightText(String.valueOf(result.totalRows));
                                            } else {
                                                LoginUserEntity user = UserSession.currentUser;
                                                fansItem.setRightText(user != null ? String.valueOf(user.fans) : "");
                                            }

                                            RedPointManager.getInstance().setFansNumber(result.newFansCount);
                                        }
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        //Ignore the error.
                                    }
                                });
                    }
                }
                break;
            }

            case 53249: { // reload user and noble data
                // The steps run in order: clear the noble cache, force a user reload, then request
                // the noble config again.
                NobleConfigManager.Holder.getInstance().clearNobleCache();
                refreshUserInfo(true);
                NobleConfigManager.Holder.getInstance().ensureNobleConfig();
                break;
            }

            default:
                break;
        }
    }

    private void updateAboutVisibility() {
        // The preference defaults to FALSE, so the About row stays hidden unless "ME_SHOW_ABOUT"
        // has been stored as true.
        boolean showAbout = (Boolean) PreferenceStoreHolder.getInstance().get(activity, "ME_SHOW_ABOUT", Boolean.FALSE);
        aboutItem.setVisibility(showAbout ? View.VISIBLE : View.GONE);
    }

    private void updateRedPoints() {
        // The badge and the hint are cleared before being set, so a stale count disappears when a
        // node is missing or its number is 0. For example, a fans node with number 5 and red
        // points enabled shows "+5"; a node with number 0 shows nothing.
        messageItem.setBadgeCount(0);

        RedPointNode messageNode = RedPointManager.getInstance().getMessageBoxNode();
        if (messageNode != null && messageNode.getNumber() > 0) {
            messageItem.setBadgeCount(messageNode.getNumber());
        }

        fansItem.setHintText("");
        RedPointNode fansNode = RedPointManager.getInstance().getFansNode();
        if (fansNode != null && fansNode.getNumber() > 0 && !fansNode.isDisableRedPoint()) {
            fansItem.setHintText(String.format(Locale.US, "+%d", fansNode.getNumber()));
        }
    }

    private void updateLevelIcon() {
        if (UserSession.isLoggedIn()) {
            userLevelImg.setImageBitmap(LevelBadges.getBadge((BaseActivity) getActivity(), UserSession.currentUser.level));
            userLevelImg.setVisibility(View.VISIBLE);
        } else {
            userLevelImg.setVisibility(View.GONE);
        }
    }

    /**
     * onLazyLoad and onVisible run the same non-forced refresh, so the throttle merges calls close
     * together. For example, a load at t=0 s causes a call at t=10 s to be skipped; a call at t=31
     * s goes through if the first load has finished.
     */
    @Override
    public final void onLazyLoad() {
        refreshUserInfo(false);

        // ensure noble config
        NobleConfigManager.Holder.getInstance().ensureNobleConfig();
    }

    @Override
    public final void onVisible() {
        refreshUserInfo(false);

        // ensure noble config
        NobleConfigManager.Holder.getInstance().ensureNobleConfig();
    }

    /**
     * With force false, it returns early while a load is in flight or when less than 30 000 ms
     * have passed since the last stamp. With force true, only the in-flight check applies. The
     * request is sent only if someone is signed in and fansRequest exists.
     */
    private void refreshUserInfo(boolean force) {
        if (refreshing) {
            return;
        }

        long now = System.currentTimeMillis();
        if (!force && now - lastRefreshTime < 30 * 1000) {
            return;
        }
        lastRefreshTime = now;

        if (UserSession.isLoggedIn() && fansRequest != null) {
            refreshing = true;
            fansRequest.loadLoginUser(UserSession.getUserId());
        }
    }
}
