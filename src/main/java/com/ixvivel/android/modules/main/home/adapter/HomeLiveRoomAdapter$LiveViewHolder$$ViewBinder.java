/*
 * Fills the nine view fields of a live-row holder from its inflated layout, then clears them
 * again. Each bind step finds a required view by resource id, casts it to the field's declared
 * type and assigns it. unbind nulls the same fields so the holder keeps no view references. The
 * field set and ids are the same as in the game-row binder.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class HomeLiveRoomAdapter$LiveViewHolder$$ViewBinder<T extends com.ixvivel.android.modules.main.home.adapter.HomeLiveRoomAdapter.LiveViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the id is not in the inflated live row,
    // so the layout and this list of ids must stay in step.
    view = finder.findRequiredView(source, R.id.mc, "field 'mCoverView'");
    target.mCoverView = finder.castView(view, R.id.mc, "field 'mCoverView'");
    view = finder.findRequiredView(source, R.id.ul, "field 'recommendTagView'");
    target.recommendTagView = finder.castView(view, R.id.ul, "field 'recommendTagView'");
    view = finder.findRequiredView(source, R.id.a2m, "field 'introduceTextView'");
    target.introduceTextView = finder.castView(view, R.id.a2m, "field 'introduceTextView'");
    view = finder.findRequiredView(source, R.id.a37, "field 'likeCountTextView'");
    target.likeCountTextView = finder.castView(view, R.id.a37, "field 'likeCountTextView'");
    view = finder.findRequiredView(source, R.id.a38, "field 'userNameTextView'");
    target.userNameTextView = finder.castView(view, R.id.a38, "field 'userNameTextView'");
    view = finder.findRequiredView(source, R.id.ld, "field 'imgLuckydraw'");
    target.imgLuckydraw = finder.castView(view, R.id.ld, "field 'imgLuckydraw'");
    view = finder.findRequiredView(source, R.id.a6l, "field 'mRecLabel'");
    target.mRecLabel = finder.castView(view, R.id.a6l, "field 'mRecLabel'");
    view = finder.findRequiredView(source, R.id.n1, "field 'recIcon'");
    target.recIcon = finder.castView(view, R.id.n1, "field 'recIcon'");
    view = finder.findRequiredView(source, R.id.a3l, "field 'tvLabel'");
    target.tvLabel = finder.castView(view, R.id.a3l, "field 'tvLabel'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind assigned; keep the two lists identical when fields change.
    target.mCoverView = null;
    target.recommendTagView = null;
    target.introduceTextView = null;
    target.likeCountTextView = null;
    target.userNameTextView = null;
    target.imgLuckydraw = null;
    target.mRecLabel = null;
    target.recIcon = null;
    target.tvLabel = null;
  }
}
