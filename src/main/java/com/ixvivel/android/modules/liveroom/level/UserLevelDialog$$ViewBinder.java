/*
 * Wires the five views of a UserLevelDialog from its layout into the dialog's fields, and routes
 * clicks on the head image to its onClick. unbind nulls those fields again.
 */
package com.ixvivel.android.modules.liveroom.level;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class UserLevelDialog$$ViewBinder<T extends UserLevelDialog> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.a4z, "field 'userLevelHeadImage' and method 'onClick'");
        target.userLevelHeadImage = finder.castView(view, R.id.a4z, "field 'userLevelHeadImage'");
        ((View) view).setOnClickListener(new DebouncingOnClickListener() {
            // The debouncing listener drops taps that come in quick succession, then hands the
            // clicked view to onClick.
            @Override public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Every view here is required: an id missing from the source makes findRequiredView fail,
        // naming the quoted field.
        view = finder.findRequiredView(source, R.id.a52, "field 'userLevelLabelImage'");
        target.userLevelLabelImage = finder.castView(view, R.id.a52, "field 'userLevelLabelImage'");
        view = finder.findRequiredView(source, R.id.a53, "field 'userLevelProgress'");
        target.userLevelProgress = finder.castView(view, R.id.a53, "field 'userLevelProgress'");
        view = finder.findRequiredView(source, R.id.a4x, "field 'userLevelCurrentExpText'");
        target.userLevelCurrentExpText = finder.castView(view, R.id.a4x, "field 'userLevelCurrentExpText'");
        view = finder.findRequiredView(source, R.id.a4y, "field 'userLevelExpToNextLevelText'");
        target.userLevelExpToNextLevelText = finder.castView(view, R.id.a4y, "field 'userLevelExpToNextLevelText'");
    }

    /**
     * Only the fields are cleared; the click listener stays attached to the head image view.
     */
    @Override public void unbind(T target) {
        target.userLevelHeadImage = null;
        target.userLevelLabelImage = null;
        target.userLevelProgress = null;
        target.userLevelCurrentExpText = null;
        target.userLevelExpToNextLevelText = null;
    }
}
