/*
 * Fills the nine view fields of a game-row holder from its inflated layout, then clears them
 * again. bind does one lookup per field: it finds the required view by resource id, casts it to
 * the field's type and assigns it. unbind then nulls the same nine fields so the holder stops
 * referring to the released views. The ids and the set of fields match the live-row binder, since
 * both holders use rows with the same ids.
 */
package com.ixvivel.android.modules.main.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class HomeLiveRoomAdapter$GameViewHolder$$ViewBinder<T extends HomeLiveRoomAdapter.GameViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the row, so
    // every id listed here must exist in the game row layout.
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
    // Nulls exactly the fields bind assigned; a field added to bind must also be cleared here.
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
