package com.ixvivel.android.modules.message_box;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

/**
 * Binds MsgBoardActivity.recyclerView. findRequiredView fails if the layout has no view with that
 * id.
 */
public class MsgBoardActivity$$ViewBinder<T extends MsgBoardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    // Drops the view reference on unbind.
    target.recyclerView = null;
  }
}
