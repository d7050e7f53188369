/*
 * Bottom dialog showing the logged-in user's level. On creation it places the avatar over a large
 * level icon, sets the level badge and a level-specific progress drawable, and resets progress and
 * both experience texts to zero. Nothing is filled when no user is logged in.
 */
package com.ixvivel.android.modules.liveroom.level;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.ixvivel.sdk.R;

import tornevel.BaseBottomDialog;
import tornevel.LevelBadges;
import tornevel.ServerUrls;
import tornevel.SdkManager;
import tornevel.UserSession;

public class UserLevelDialog extends BaseBottomDialog {
    @Bind(R.id.a4z)
    ImageView userLevelHeadImage;
    @Bind(R.id.a52)
    ImageView userLevelLabelImage;
    @Bind(R.id.a53)
    ProgressBar userLevelProgress;
    @Bind(R.id.a4x)
    TextView userLevelCurrentExpText;
    @Bind(R.id.a4y)
    TextView userLevelExpToNextLevelText;

    protected UserLevelDialog() {
        super(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserSession.isLoggedIn()) {
            int level = UserSession.currentUser.level;
            String headImage = ServerUrls.toImageUrl(UserSession.getAvatar());

            // The level icon is the background and the avatar image is loaded on top of it, with
            // R.drawable.p0 passed to the loader.
            userLevelHeadImage.setBackgroundResource(LevelBadges.getLevelLargeIconRes(level));
            SdkManager.getService().loadImage(headImage, userLevelHeadImage, R.drawable.p0);
            userLevelLabelImage.setImageBitmap(LevelBadges.getBadge(getContext(), level));

            userLevelProgress.setProgressDrawable(LevelBadges.getLevelDrawable(getContext(), level));
            // Progress and both experience texts are always shown as zero; no experience values
            // are read here.
            userLevelProgress.setProgress(0);
            userLevelCurrentExpText.setText("0");
            userLevelExpToNextLevelText.setText("0");
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.d0;
    }

    @OnClick(R.id.a4z)
    public void onClick(View v) {
        v.getId();
    }
}
