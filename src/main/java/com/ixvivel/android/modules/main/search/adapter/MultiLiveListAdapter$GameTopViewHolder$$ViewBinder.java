/*
 * Fills the nine view fields of a GameTopViewHolder, the type-3 card, when the holder binds. Each
 * view is found by id under the source view and cast to its field's type, using the same ids as
 * the other two card binders. unbind releases all nine fields by setting them to null.
 */
package com.ixvivel.android.modules.main.search.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MultiLiveListAdapter$GameTopViewHolder$$ViewBinder<T extends MultiLiveListAdapter.GameTopViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup is required. The string argument only labels the field in the error raised when
    // the id is missing or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.mv, "field 'mFixScaleImageView'");
    target.mFixScaleImageView = finder.castView(view, R.id.mv, "field 'mFixScaleImageView'");
    view = finder.findRequiredView(source, R.id.ul, "field 'recommendTagView'");
    target.recommendTagView = finder.castView(view, R.id.ul, "field 'recommendTagView'");
    view = finder.findRequiredView(source, R.id.a36, "field 'introduceTextView'");
    target.introduceTextView = finder.castView(view, R.id.a36, "field 'introduceTextView'");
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
    // Clearing each field drops the holder's reference to that view. After this call none of the
    // card's views can be used through the holder.
    target.mFixScaleImageView = null;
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
