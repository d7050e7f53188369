/*
 * Binds four views of a followed-anchor row by id: the live badge container, the animated live
 * indicator, the avatar image and the name text. Each lookup goes through findRequiredView, so a
 * layout without one of these ids fails at bind time.
 */
package com.ixvivel.android.modules.main.recommendation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.modules.livehall.view.AnimationImageView;
import com.ixvivel.sdk.R;

public class FollowAnchorListAdapter$ViewHolder$$ViewBinder<T extends FollowAnchorListAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pt, "field 'reCommendIsLiving'");
    target.reCommendIsLiving =
        finder.castView(view, R.id.pt, "field 'reCommendIsLiving'");
    view = finder.findRequiredView(source, R.id.n3, "field 'mAnimationImageView'");
    target.mAnimationImageView =
        finder.castView(view, R.id.n3, "field 'mAnimationImageView'");
    view = finder.findRequiredView(source, R.id.n2, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.n2, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.a3n, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.a3n, "field 'mTextView'");
  }

  /**
   * Clears every field set in bind so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.reCommendIsLiving = null;
    target.mAnimationImageView = null;
    target.mImageView = null;
    target.mTextView = null;
  }
}
