/*
 * Shows a new-year activity banner in a live room, driven by events handed to onEvent. An event
 * with code 49153 whose JSON "cmd" is "onActivity" and whose parsed category is "newyear" inflates
 * the banner on first use. It then either hides the banner (activity disabled, no content, or the
 * vs delegate currently showing) or renders the content into the bound views. activityInfo holds
 * the last rendered content: an equal message skips rendering, and hideBanner clears it so the
 * next message renders again. Tapping the banner opens the content's http link in BrowserActivity,
 * with host details appended by buildActivityUrl.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import tornevel.ActivityMessage;
import tornevel.DisplayUtils;
import tornevel.EmptyImageLoadListener;
import tornevel.LiveRoomStateBridge;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.StringUtils;
import tornevel.ColorParser;
import tornevel.UrlCodec;

import org.json.JSONObject;

public class NewYearActivityDelegate extends LiveRoomStateBridge {
    @Bind(R.id.a12)
    ImageView topImage;
    @Bind(R.id.ak)
    RelativeLayout bgLayout;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.u_)
    TextView rankTitleText;
    @Bind(R.id.u9)
    TextView rankText;
    @Bind(R.id.ay)
    TextView blessTitleText;
    @Bind(R.id.ax)
    TextView blessText;
    @Bind(R.id.k1)
    View horizontalDivider;
    @Bind(R.id.sk)
    TextView numTitleText;
    @Bind(R.id.sh)
    LinearLayout numLayout;
    @Bind(R.id.si)
    TextView numPrefText;
    @Bind(R.id.sj)
    TextView numText;

    /**
     * Last content drawn into the views, or null when the banner is hidden or has not yet been
     * shown. The click listener reads it at tap time, and each incoming message is compared with
     * it to skip repeat redraws.
     */
    ActivityMessage.NewYearContent activityInfo;

    /**
     * May be null; when it is non-null and isShowing() returns true, incoming activity messages
     * hide this banner instead of drawing it.
     */
    private VsActivityDelegate vsActivityDelegate;

    protected NewYearActivityDelegate(BaseActivity activity, VsActivityDelegate vsActivityDelegate) {
        super(activity);
        this.vsActivityDelegate = vsActivityDelegate;
    }

    /**
     * Only forwards to the base class; being final, no subclass can override it.
     */
    @Override
    public final void setViewStub(ViewStub viewStub) {
        super.setViewStub(viewStub);
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        // Events are dropped when wrapper is null or isActivityActive() returns false, so no view
        // is touched then.
        if (null == wrapper || !isActivityActive()) return;
        int code = wrapper.getEventCode();
        switch (code) {
            case 49153: {
                // For this event code the payload must be a JSONObject; its "cmd" field selects
                // the activity handling below.
                JSONObject jsonObject = (JSONObject) wrapper.getData();
                String cmd = jsonObject.optString("cmd");
                if ("onActivity".equalsIgnoreCase(cmd)) {
                    final ActivityMessage activityMessage = ActivityMessage.parse(jsonObject);
                    // Messages of any other category return here, leaving the banner and
                    // activityInfo untouched.
                    if (null == activityMessage || !"newyear".equalsIgnoreCase(activityMessage.category)) return;//只处理category为newyear的活动
                    // Lazy first-time setup: the stub is inflated only when the first new-year
                    // message arrives, and the lines right after rely on inflateStub() leaving
                    // rootView non-null.
                    if (null == rootView) {
                        inflateStub();
                        // The listener reads activityInfo when tapped rather than capturing it, so
                        // it opens the link of whatever content is currently shown and does
                        // nothing after hideBanner clears it. Only links starting with "http"
                        // (which includes https) are opened.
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
                        // Starts with the top image hidden; the render step below makes it visible
                        // only when topPic is non-empty.
                        topImage.setVisibility(View.GONE);
                    }
                    if (null == activityMessage || 0 == activityMessage.enable || null == activityMessage.newYearContent) {
                        hideBanner();
                        return;
                    }
                    // While the vs delegate is showing, this banner is hidden and activityInfo is
                    // cleared, so the first message after that is drawn in full.
                    if (null != vsActivityDelegate && vsActivityDelegate.isShowing()) {
                        hideBanner();
                        return;
                    }
                    // Redraws only for the first message or one whose content differs by equals();
                    // an identical repeat leaves the views and visibility as they are.
                    // activityInfo is assigned before drawing, so the click listener sees the new
                    // link at once.
                    if (activityInfo == null || !activityInfo.equals(activityMessage.newYearContent)) {
                        rootView.setVisibility(View.VISIBLE);
                        activityInfo = activityMessage.newYearContent;
                        //设置图片
                        if (StringUtils.isNotEmpty(activityInfo.topPic)) {
                            // R.drawable.g8 is shown immediately and stays until the load below
                            // delivers a bitmap.
                            topImage.setImageResource(R.drawable.g8);
                            topImage.setVisibility(View.VISIBLE);
                            //加载图片
                            SdkManager.getService().loadImage(ServerUrls.toImageUrl(activityInfo.topPic), new EmptyImageLoadListener() {
                                @Override
                                public void onSuccess(String key, Bitmap bitmap) {
                                    // The callback can arrive later, so it rechecks that topImage
                                    // is still bound and that the bitmap exists and is not
                                    // recycled before using it.
                                    if (null != topImage && null != bitmap && !bitmap.isRecycled()) {
                                        topImage.setImageBitmap(bitmap);
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        // Skips resizing for zero-sized bitmaps, which avoids
                                        // dividing by a zero width.
                                        if (width > 0 && height > 0) {
                                            final int BITMAP_WIDTH = DisplayUtils.dpToPx(getActivity(), 69);
                                            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
                                            // Keeps the bitmap's aspect ratio at a fixed 69dp
                                            // width. For example, with BITMAP_WIDTH at 138 px, a
                                            // 276 by 120 bitmap gives 138 * 120 / 276 = 60 px;
                                            // integer division truncates any remainder.
                                            imageParams.height = (BITMAP_WIDTH * height) / width;
                                            topImage.setLayoutParams(imageParams);
                                        }
                                    }
                                }
                            });
                        } else {
                            topImage.setVisibility(View.GONE);
                        }
                        // bgFillColor fills the box and bgBorderColor draws its 1dp stroke.
                        int fillColor = ColorParser.parseColorOr(activityInfo.bgFillColor, "#99000000");
                        // Radius and stroke width are converted from dp; strokeWidth is reused
                        // below for the divider margins.
                        int radius = DisplayUtils.dpToPx(getActivity(), 4);
                        int strokeWidth = DisplayUtils.dpToPx(getActivity(), 1);
                        int borderColor = ColorParser.parseColorOr(activityInfo.bgBorderColor, "#f03166");
                        bgLayout.setBackground(createBackground(fillColor, radius, strokeWidth, borderColor));

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgLayout.getLayoutParams();
                        // This reads the visibility set just above from topPic, not whether the
                        // image has loaded, so the spacing is settled before any bitmap arrives.
                        if (topImage.getVisibility() == View.VISIBLE) {
                            // A -9dp top margin moves the box up by 9dp, and its top padding grows
                            // from 6dp to 11dp so its content sits clear of the shift.
                            params.topMargin = DisplayUtils.dpToPx(getActivity(), -9);
                            int paddingTop = DisplayUtils.dpToPx(getActivity(), 11);
                            int paddingBottom = DisplayUtils.dpToPx(getActivity(), 6);
                            bgLayout.setPadding(0, paddingTop, 0, paddingBottom);
                        } else {
                            params.topMargin = 0;
                            int padding = DisplayUtils.dpToPx(getActivity(), 6);
                            bgLayout.setPadding(0, padding, 0, padding);
                        }
                        bgLayout.setLayoutParams(params);

                        if (StringUtils.isNotEmpty(activityInfo.title)) {
                            int titleBgColor = ColorParser.parseColorOr(activityInfo.titleBgColor, "#b93a58");
                            // A 999dp radius is far beyond any title height, so the title
                            // background gets fully rounded ends; the stroke width of 0 means no
                            // border.
                            int titleRadius = DisplayUtils.dpToPx(getActivity(), 999);
                            titleText.setBackground(createBackground(titleBgColor, titleRadius, 0, 0));
                            int titleTextColor = ColorParser.parseColor(activityInfo.titleColor, Color.WHITE);
                            titleText.setTextColor(titleTextColor);
                            titleText.setText(activityInfo.title);
                            titleText.setVisibility(View.VISIBLE);
                        } else {
                            // Each optional view is reset on every redraw, because the same views
                            // are reused and would otherwise keep values from the previous
                            // content.
                            titleText.setVisibility(View.GONE);
                        }

                        int rankTitleTextColor = ColorParser.parseColor(activityInfo.rankTitleColor, Color.WHITE);
                        rankTitleText.setTextColor(rankTitleTextColor);
                        rankTitleText.setText(activityInfo.rankTitle);

                        int rankTextColor = ColorParser.parseColorOr(activityInfo.rankColor, "#fbe67e");
                        rankText.setTextColor(rankTextColor);
                        //如果大于99, 显示99+
                        String rankTextStr;
                        // Rank display: 150 shows "99+", 0 shows "--" and 42 shows "42". Negative
                        // ranks fall to the last branch and show as they are, such as "-3".
                        if (activityInfo.rank > 99) {
                            rankTextStr = "99+";
                        } else if (activityInfo.rank == 0) {
                            rankTextStr = "--";
                        } else {
                            rankTextStr = String.valueOf(activityInfo.rank);
                        }
                        rankText.setText(rankTextStr);

                        int blessTitleTextColor = ColorParser.parseColor(activityInfo.blessTitleColor, Color.WHITE);
                        blessTitleText.setTextColor(blessTitleTextColor);
                        blessTitleText.setText(activityInfo.blessTitle);

                        int blessTextColor = ColorParser.parseColorOr(activityInfo.blessColor, "#fbe67e");
                        blessText.setTextColor(blessTextColor);

                        String blessTextStr = "";
                        // Negative counts are formatted by their absolute value with a "-" in
                        // front, so -1234 becomes "-" followed by formatCount(1234).
                        if (activityInfo.bless >= 0) {
                            blessTextStr = ColorParser.formatCount(activityInfo.bless);
                        } else {
                            blessTextStr = "-" + ColorParser.formatCount(-activityInfo.bless);
                        }
                        blessText.setText(blessTextStr);

                        RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) horizontalDivider.getLayoutParams();
                        // Sets the divider's side margins to the same 1dp stroke width used for
                        // the border of bgLayout's background.
                        dividerParams.leftMargin = strokeWidth;
                        dividerParams.rightMargin = strokeWidth;
                        horizontalDivider.setLayoutParams(dividerParams);

                        int numTitleTextColor = ColorParser.parseColor(activityInfo.numTitleColor, Color.WHITE);
                        numTitleText.setTextColor(numTitleTextColor);
                        numTitleText.setText(activityInfo.numTitle);

                        int numBgColor = ColorParser.parseColorOr(activityInfo.numBgColor, "#99000000");
                        int numRadius = DisplayUtils.dpToPx(getActivity(), 2);
                        numLayout.setBackground(createBackground(numBgColor, numRadius, 0, 0));

                        if (StringUtils.isNotEmpty(activityInfo.numPref)) {
                            int numPrefTextColor = ColorParser.parseColor(activityInfo.numPrefColor, Color.WHITE);
                            numPrefText.setTextColor(numPrefTextColor);
                            numPrefText.setText(activityInfo.numPref);
                        } else {
                            // Cleared explicitly so that a prefix from earlier content does not
                            // stay on screen.
                            numPrefText.setText("");
                        }

                        int numTextColor = ColorParser.parseColorOr(activityInfo.numColor, "#fbe67e");
                        numText.setTextColor(numTextColor);

                        // num is shown in full; unlike rank, it has no 99+ cap.
                        String numTextStr = String.valueOf(activityInfo.num);
                        numText.setText(numTextStr);
                    }
                }
                break;
            }
            // Codes 8207 and 8231 hide the banner and clear activityInfo, whatever state the
            // banner is in.
            case 8207:
            case 8231:
                hideBanner();
                break;
        }
    }

    /**
     * Builds a rectangle filled with fillColor. A radius of 0 keeps square corners, and a
     * strokeWidth of 0 skips the border, in which case borderColor is ignored.
     */
    private static Drawable createBackground(int fillColor, int radius, int strokeWidth, int borderColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fillColor);
        if (radius > 0) {
            background.setCornerRadius(radius);
        }
        if (strokeWidth > 0) {
            background.setStroke(strokeWidth, borderColor);
        }
        return background;
    }

    //隐藏元素
    private void hideBanner() {
        // Leaves views alone when the stub has not been inflated. activityInfo is cleared either
        // way, so the next matching message is drawn afresh even if it equals the last one.
        if (null != rootView && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
        activityInfo = null;
    }

    //在活动链接后附加主播信息
    private String buildActivityUrl(ActivityMessage.NewYearContent content) {
        UserEntity hostUser;
        // Host details are added only inside LiveRoomActivity, and only when getCurrentUser()
        // returns a user; otherwise the link is returned unchanged.
        if (getActivity() instanceof LiveRoomActivity) {
            hostUser = getCurrentUser();
        } else {
            hostUser = null;
        }
        if (hostUser != null && StringUtils.isNotEmpty(content.link)) {
            StringBuilder builder = new StringBuilder();
            builder.append(content.link);
            // Picks the separator by whether the link already has a query: "x?y=1" gets
            // "&host_id=…" and "x" gets "?host_id=…". The name and the avatar URL pass through
            // UrlCodec.encodeUrl, while the id and level are appended with String.valueOf.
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
