/*
 * Shows a points activity banner in a live room, following the same event flow as the new-year
 * banner but accepting only messages whose parsed form reports isPointV2(). The first such message
 * inflates the stub. Later messages hide the banner when it is disabled, lacks pointContent, or
 * while the vs delegate shows; otherwise they redraw the views when the content differs from
 * activityInfo. The detail block with title, number and points appears only when title, numberDesc
 * and pointDesc are all non-empty. Tapping opens the http link with host details added by
 * buildActivityUrl.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import tornevel.ActivityMessage;
import tornevel.LiveRoomStateBridge;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.ColorParser;
import tornevel.UrlCodec;

import org.json.JSONObject;

public class PointActivityDelegate extends LiveRoomStateBridge {
    @Bind(R.id.ai)
    ImageView bgImage;
    @Bind(R.id.tl)
    View pointLayout;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.sl)
    TextView numberDescText;
    @Bind(R.id.sm)
    TextView numberText;
    @Bind(R.id.tk)
    TextView pointDescText;
    @Bind(R.id.tm)
    TextView pointText;

    /**
     * Last drawn content, or null; both the click listener and the equality check against each new
     * message read it.
     */
    ActivityMessage.PointContent activityInfo;

    private VsActivityDelegate vsActivityDelegate;

    protected PointActivityDelegate(BaseActivity activity, VsActivityDelegate vsActivityDelegate) {
        super(activity);
        this.vsActivityDelegate = vsActivityDelegate;
    }

    @Override
    public final void setViewStub(ViewStub viewStub) {
        super.setViewStub(viewStub);
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (null == wrapper || !isActivityActive()) return;
        int code = wrapper.getEventCode();
        switch (code) {
            case 49153: {
                JSONObject jsonObject = (JSONObject) wrapper.getData();
                String cmd = jsonObject.optString("cmd");
                if ("onActivity".equalsIgnoreCase(cmd)) {
                    final ActivityMessage activityMessage = ActivityMessage.parse(jsonObject);
                    // Only messages that isPointV2() accepts go further; any others leave this
                    // banner and its state as they are.
                    if (null == activityMessage || !activityMessage.isPointV2()) return;
                    if (null == rootView) {
                        inflateStub();
                        // Reads activityInfo at tap time, so it follows the latest redraw and does
                        // nothing after hideBanner; links must start with "http".
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (activityInfo != null) {
                                    if (StringUtils.isNotEmpty(activityInfo.link) && activityInfo.link.startsWith("http")) {
                                        String url = buildActivityUrl(activityInfo);
                                        getActivity().startActivity(BrowserActivity.buildIntent(getActivity(), url));
                                    }
                                }
                            }
                        });
                        // The detail block starts hidden until content passes the isShowed check
                        // below.
                        pointLayout.setVisibility(View.GONE);
                    }
                    if (null == activityMessage || 0 == activityMessage.enable || null == activityMessage.pointContent) {
                        hideBanner();
                        return;
                    }
                    if (null != vsActivityDelegate && vsActivityDelegate.isShowing()) {
                        hideBanner();
                        return;
                    }
                    // Identical repeated content causes no redraw. hideBanner clears activityInfo
                    // so that the next message is drawn even if it equals the old one.
                    if (activityInfo == null || !activityInfo.equals(activityMessage.pointContent)) {
                        rootView.setVisibility(View.VISIBLE);
                        activityInfo = activityMessage.pointContent;
                        //设置图片
                        if (StringUtils.isNotEmpty(activityInfo.pic)) {
                            // The image view is made visible only when pic is non-empty and is
                            // hidden otherwise, so an old picture does not show for content
                            // without one.
                            SdkManager.getService().displayImage(getActivity(), ServerUrls.toImageUrl(activityInfo.pic), bgImage, R.drawable.g8);
                            bgImage.setVisibility(View.VISIBLE);
                        } else {
                            bgImage.setVisibility(View.GONE);
                        }

                        // All three texts must be non-empty to show the block. While it is hidden,
                        // the text views keep whatever the previous content set, unseen.
                        boolean isShowed = null != activityInfo
                                && StringUtils.isNotEmpty(activityInfo.title)
                                && StringUtils.isNotEmpty(activityInfo.numberDesc)
                                && StringUtils.isNotEmpty(activityInfo.pointDesc);
                        pointLayout.setVisibility(isShowed ? View.VISIBLE : View.GONE);
                        if (isShowed) {
                            int titleTextColor = ColorParser.parseColor(activityInfo.titleColor, Color.WHITE);
                            titleText.setTextColor(titleTextColor);
                            titleText.setText(activityInfo.title);

                            int numberDescColor = ColorParser.parseColorOr(activityInfo.numberDescColor, "#f4c343");
                            numberDescText.setText(activityInfo.numberDesc);
                            numberDescText.setTextColor(numberDescColor);

                            // Caps the count at 99: 7 and 99 show as they are, and 100 shows
                            // "99+".
                            String numberStr = activityInfo.number <= 99 ? String.valueOf(activityInfo.number) : "99+";
                            int numberColor = ColorParser.parseColor(activityInfo.numberColor, Color.WHITE);
                            numberText.setText(numberStr);
                            numberText.setTextColor(numberColor);
                            // The font size shrinks with the shown length: "7" gets 14, "42" gets
                            // 12 and "99+" gets 10, in the scaled-pixel unit that
                            // TextView.setTextSize(float) uses. A negative number such as -5 gives
                            // "-5", two characters, so it gets 12.
                            if (numberStr.length() == 1) { //1位数
                                numberText.setTextSize(14);
                            } else if (numberStr.length() == 2) {//2位数
                                numberText.setTextSize(12);
                            } else {
                                numberText.setTextSize(10);
                            }

                            int pointDescColor = ColorParser.parseColorOr(activityInfo.pointDescColor, "#f4c343");
                            pointDescText.setText(activityInfo.pointDesc);
                            pointDescText.setTextColor(pointDescColor);

                            // point is shown through ColorParser.formatCount, with no 99+ cap.
                            String lotteryPopularityStr = ColorParser.formatCount(activityInfo.point);
                            int lotteryPopularityColor = ColorParser.parseColor(activityInfo.pointColor, Color.WHITE);
                            pointText.setText(lotteryPopularityStr);
                            pointText.setTextColor(lotteryPopularityColor);
                        }
                    }
                }
                break;
            }
            // Codes 8207 and 8231 hide the banner and clear activityInfo.
            case 8207:
            case 8231:
                hideBanner();
                break;
        }
    }

    //隐藏元素
    private void hideBanner() {
        // Hides only an inflated, visible root; activityInfo is cleared in every case.
        if (null != rootView && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
        activityInfo = null;
    }

    //在活动链接后附加主播信息
    private String buildActivityUrl(ActivityMessage.PointContent content) {
        UserEntity hostUser;
        if (getActivity() instanceof LiveRoomActivity) {
            hostUser = getCurrentUser();
        } else {
            hostUser = null;
        }
        // Builds the URL the same way as the new-year banner: "x?y=1" gets "&host_id=…" and "x"
        // gets "?host_id=…", followed by host_name, host_avatar and host_level. Without a current
        // user in LiveRoomActivity, the link is returned as it is.
        if (hostUser != null && StringUtils.isNotEmpty(content.link)) {
            StringBuilder builder = new StringBuilder();
            builder.append(content.link);
            if (content.link.contains("?")) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            return builder.append("host_id=").append(String.valueOf(hostUser.user_id))
                    .append("&host_name=").append(UrlCodec.encodeUrl(hostUser.loginname))
                    .append("&host_avatar=").append(UrlCodec.encodeUrl(ServerUrls.toImageUrl(hostUser.avatar)))
                    .append("&host_level=").append(String.valueOf(hostUser.level))
                    .toString();
        }
        return content.link;
    }
}
