/*
 * Assigns BubbleDelegate's bubble view and bubble button from the given source, and clears both
 * again in unbind. The delegate may only touch these fields between the two calls.
 */
package com.ixvivel.android.modules.liveroom;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.glbubble.GLBubbleView;
import com.ixvivel.sdk.R;

public class BubbleDelegate$$ViewBinder<T extends BubbleDelegate> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing, and castView fails when the view does not
        // have the field's type.
        target.mBubbleView = (GLBubbleView) finder.castView((View) finder.findRequiredView(source, R.id.bv, "field 'mBubbleView'"), R.id.bv, "field 'mBubbleView'");
        target.mBubbleBtn = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.bu, "field 'mBubbleBtn'"), R.id.bu, "field 'mBubbleBtn'");
    }

    @Override
    public void unbind(T target) {
        target.mBubbleView = null;
        target.mBubbleBtn = null;
    }
}
