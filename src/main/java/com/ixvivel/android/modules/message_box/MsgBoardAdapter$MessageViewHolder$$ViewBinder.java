package com.ixvivel.android.modules.message_box;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

/**
 * Binds the four MessageViewHolder views from the row. Each findRequiredView fails if the inflated
 * row lacks that id.
 */
public class MsgBoardAdapter$MessageViewHolder$$ViewBinder<T extends MsgBoardAdapter.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.contentText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.ds, "field 'contentText'"), R.id.ds, "field 'contentText'");
    target.timeText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a06, "field 'timeText'"), R.id.a06, "field 'timeText'");
    target.contentLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.dr, "field 'contentLayout'"), R.id.dr, "field 'contentLayout'");
    target.linkText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.o5, "field 'linkText'"), R.id.o5, "field 'linkText'");
  }

  /**
   * Drops all four view references on unbind.
   */
  @Override public void unbind(T target) {
    target.contentText = null;
    target.timeText = null;
    target.contentLayout = null;
    target.linkText = null;
  }
}
