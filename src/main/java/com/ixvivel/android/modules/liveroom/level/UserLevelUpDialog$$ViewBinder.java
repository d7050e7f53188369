/*
 * Binds the ten views of a UserLevelUpDialog from its content view into the dialog's fields, and
 * hooks the close button to its onClick. ButterKnife.bind(this) in the dialog's onCreate drives
 * this binder, so the fields are usable only after the dialog has been created. unbind sets every
 * field back to null.
 */
package com.ixvivel.android.modules.liveroom.level;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class UserLevelUpDialog$$ViewBinder<T extends UserLevelUpDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ny, "field 'lightAnimImageview'");
        target.lightAnimImageview = finder.castView(view, R.id.ny, "field 'lightAnimImageview'");
        // Ids a4z and a52 are the same ones UserLevelDialog binds for its head image and label, so
        // both layouts share them.
        view = finder.findRequiredView(source, R.id.a4z, "field 'userLevelHeadImage'");
        target.userLevelHeadImage = finder.castView(view, R.id.a4z, "field 'userLevelHeadImage'");
        view = finder.findRequiredView(source, R.id.a52, "field 'userLevelLabelImage'");
        target.userLevelLabelImage = finder.castView(view, R.id.a52, "field 'userLevelLabelImage'");
        view = finder.findRequiredView(source, R.id.a5_, "field 'userOldLevelLabelText'");
        target.userOldLevelLabelText = finder.castView(view, R.id.a5_, "field 'userOldLevelLabelText'");
        view = finder.findRequiredView(source, R.id.a54, "field 'userLevelUpArrowImage'");
        target.userLevelUpArrowImage = finder.castView(view, R.id.a54, "field 'userLevelUpArrowImage'");
        view = finder.findRequiredView(source, R.id.a58, "field 'userNewLevelLabelText'");
        target.userNewLevelLabelText = finder.castView(view, R.id.a58, "field 'userNewLevelLabelText'");
        view = finder.findRequiredView(source, R.id.a4m, "field 'upgradeLevelText'");
        target.upgradeLevelText = finder.castView(view, R.id.a4m, "field 'upgradeLevelText'");
        view = finder.findRequiredView(source, R.id.a4l, "field 'upgradeHostRoomText'");
        target.upgradeHostRoomText = finder.castView(view, R.id.a4l, "field 'upgradeHostRoomText'");
        view = finder.findRequiredView(source, R.id.nw, "field 'levelUpImageView'");
        target.levelUpImageView = finder.castView(view, R.id.nw, "field 'levelUpImageView'");
        view = finder.findRequiredView(source, R.id.gu, "field 'fireworkImageview'");
        target.fireworkImageview = finder.castView(view, R.id.gu, "field 'fireworkImageview'");
        // The close button is looked up only to attach the listener. No field holds it, so unbind
        // has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.close_btn, "method 'onClick'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // Debounced, so a burst of taps on close reaches onClick, and thus dismiss, once.
            @Override public void doClick(View clicked) {
                target.onClick();
            }
        });
    }

    /**
     * After unbind, the delayed runnable in showLevelUp finds levelUpImageView null and skips its
     * animation.
     */
    @Override public void unbind(T target) {
        target.lightAnimImageview = null;
        target.userLevelHeadImage = null;
        target.userLevelLabelImage = null;
        target.userOldLevelLabelText = null;
        target.userLevelUpArrowImage = null;
        target.userNewLevelLabelText = null;
        target.upgradeLevelText = null;
        target.upgradeHostRoomText = null;
        target.levelUpImageView = null;
        target.fireworkImageview = null;
    }
}
