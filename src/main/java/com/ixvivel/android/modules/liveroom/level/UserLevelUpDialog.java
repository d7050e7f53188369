/*
 * Dialog that presents a level change. onCreate inflates layout d1, binds the views and decodes
 * two decorative bitmaps. showLevelUp shows the dialog, then fills it from a SizeSpec whose width
 * is the old level and height the new one. The header uses the session user's current level and
 * avatar. A level-up image bounces in half a second after showing, and the window is resized to
 * the screen width minus 80dp. LevelDelegate_V2 keeps one instance and calls showLevelUp for each
 * queued level.
 */
package com.ixvivel.android.modules.liveroom.level;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import tornevel.BitmapUtils;
import tornevel.DisplayUtils;
import tornevel.LevelBadges;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SizeSpec;
import tornevel.SpanBuilder;
import tornevel.UserSession;

public class UserLevelUpDialog extends Dialog {
    @Bind(R.id.ny)
    ImageView lightAnimImageview;
    @Bind(R.id.a4z)
    ImageView userLevelHeadImage;
    @Bind(R.id.a52)
    ImageView userLevelLabelImage;
    @Bind(R.id.a5_)
    TextView userOldLevelLabelText;
    @Bind(R.id.a54)
    ImageView userLevelUpArrowImage;
    @Bind(R.id.a58)
    TextView userNewLevelLabelText;
    @Bind(R.id.a4m)
    TextView upgradeLevelText;
    @Bind(R.id.a4l)
    TextView upgradeHostRoomText;
    @Bind(R.id.nw)
    ImageView levelUpImageView;
    @Bind(R.id.gu)
    ImageView fireworkImageview;

    public UserLevelUpDialog(Context context) {
        super(context, R.style.i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and binding has to follow it
        // because the views exist only after inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d1);
        ButterKnife.bind(this);

        // When decoding returns null, the view keeps its appearance from the layout.
        Bitmap bitmap = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.te, 0);
        if (bitmap != null) {
            lightAnimImageview.setBackground(new BitmapDrawable(getContext().getResources(), bitmap));
        }

        bitmap = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.tj, 0);
        if (bitmap != null) {
            fireworkImageview.setImageBitmap(bitmap);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @OnClick(R.id.close_btn)
    public void onClick() {
        dismiss();
    }

    /**
     * Does nothing unless a user is logged in and a spec is given. The dialog is shown first so
     * onCreate has run and bound the views before they are filled.
     */
    final public void showLevelUp(SizeSpec levelSpec, UserEntity currentUser) {

        if (UserSession.isLoggedIn() && levelSpec != null) {
            super.show();

            // The header uses the session level, which LevelDelegate_V2 sets to the spec's new
            // level just before calling, rather than reading levelSpec.
            int level = UserSession.currentUser.level;
            String headImage = ServerUrls.toImageUrl(UserSession.getAvatar());

            userLevelHeadImage.setBackgroundResource(LevelBadges.getLevelLargeIconRes(level));
            SdkManager.getService().loadImage(headImage, userLevelHeadImage, R.drawable.p0);
            userLevelLabelImage.setImageBitmap(LevelBadges.getBadge(getContext(), level));

            // Example: a spec of 3→5 shows Lv.3 on the old label and Lv.5 on the new one, each on
            // its level's small icon, with the ring image for level 5.
            userOldLevelLabelText.setBackgroundResource(LevelBadges.getLevelSmallIconRes(levelSpec.width));
            userOldLevelLabelText.setText("Lv." + levelSpec.width);
            userNewLevelLabelText.setBackgroundResource(LevelBadges.getLevelSmallIconRes(levelSpec.height));
            userNewLevelLabelText.setText("Lv." + levelSpec.height);

            userLevelUpArrowImage.setImageResource(LevelBadges.getLevelRingRes(levelSpec.height));

            // Builds the text of R.string.ke, a space, then "Level N", with only "Level N"
            // coloured in the new level's colour.
            SpanBuilder levelText = new SpanBuilder();
            levelText.appendText(getContext().getString(R.string.ke));
            levelText.appendText(" ");
            levelText.appendWithSpan("Level " + levelSpec.height, new ForegroundColorSpan(LevelBadges.getLevelColor(getContext(), levelSpec.height)));
            upgradeLevelText.setText(levelText);

            // With no user given, the host text keeps whatever a previous call set.
            if (currentUser!=null) {
                upgradeHostRoomText.setText(getContext().getString(R.string.i0, currentUser.loginname));
            }

            // Hidden first so each show restarts the reveal. After 500 ms the runnable makes it
            // visible and plays R.anim.v over one second with a bounce.
            levelUpImageView.setVisibility(View.GONE);
            levelUpImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped if the dialog was dismissed during the delay or the view has been
                    // unbound.
                    if (levelUpImageView != null && isShowing()) {
                        levelUpImageView.setVisibility(View.VISIBLE);

                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.v);
                        animation.setDuration(1000);
                        animation.setInterpolator(new BounceInterpolator());
                        levelUpImageView.startAnimation(animation);
                    }
                }
            }, 500L);

            // The width is applied after show, and the height wraps content. For example, if 80dp
            // converts to 240 px, a 1080 px wide screen gives a dialog 840 px wide.
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = DisplayUtils.getScreenWidth(getContext()) - DisplayUtils.dpToPx(getContext(), 80.0F);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
            }
        }
    }
}
