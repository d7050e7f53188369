/*
 * Binds the view fields and click handler of VideoShowDelegate. bind looks up each required view
 * in the source by resource id, casts it to the field's type and assigns it to the target. It also
 * sets a debouncing click listener on view a5s that forwards to target.onClick. unbind sets the
 * seven view fields back to null.
 */
package com.ixvivel.android.modules.liveroom.video;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class VideoShowDelegate$$ViewBinder<T extends VideoShowDelegate> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup passes a description of the field, which the finder can use in its message
        // when a required view is absent.
        view = finder.findRequiredView(source, R.id.a5x, "field 'videoViewMainContainer'");
        target.videoViewMainContainer = finder.castView(view, R.id.a5x, "field 'videoViewMainContainer'");
        view = finder.findRequiredView(source, R.id.a5w, "field 'videoViewMain'");
        target.videoViewMain = finder.castView(view, R.id.a5w, "field 'videoViewMain'");
        view = finder.findRequiredView(source, R.id.a5o, "field 'videoHudView'");
        target.videoHudView = finder.castView(view, R.id.a5o, "field 'videoHudView'");
        view = finder.findRequiredView(source, R.id.b_, "field 'bottomMaskView'");
        target.bottomMaskView = finder.castView(view, R.id.b_, "field 'bottomMaskView'");
        view = finder.findRequiredView(source, R.id.xd, "field 'slowSpeedView'");
        // slowSpeedView and resolutionTipView are declared as plain View, so the found view is
        // assigned without a cast.
        target.slowSpeedView = view;
        view = finder.findRequiredView(source, R.id.xc, "field 'slowSpeedImage'");
        target.slowSpeedImage = finder.castView(view, R.id.xc, "field 'slowSpeedImage'");
        view = finder.findRequiredView(source, R.id.ut, "field 'resolutionTipView'");
        target.resolutionTipView = view;
        view = finder.findRequiredView(source, R.id.a5s, "method 'onClick'");
        // View a5s has no field of its own; only its listener is set. The debouncing wrapper calls
        // doClick, which passes the view to target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // unbind clears only the field references. The listener set on a5s stays on that view.
        target.videoViewMainContainer = null;
        target.videoViewMain = null;
        target.videoHudView = null;
        target.bottomMaskView = null;
        target.slowSpeedView = null;
        target.slowSpeedImage = null;
        target.resolutionTipView = null;
    }
}
