/*
 * Wires the ten view fields of the feedback screen to views that are found by resource id, and
 * clears them again. bind() reads each view from the given source and checks its type before
 * storing it on the target. unbind() nulls the same fields. Each text field is followed by its
 * layout, and each pair uses its own pair of ids.
 */
package com.ixvivel.android.modules.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class FeedbackActivity$$ViewBinder<T extends com.ixvivel.android.modules.setting.FeedbackActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.y_, "field 'suggestionEdit'");
    target.suggestionEdit = (EditText) finder.castView(view, R.id.y_, "field 'suggestionEdit'");
    view = finder.findRequiredView(source, R.id.q5, "field 'mailEdit'");
    target.mailEdit = (EditText) finder.castView(view, R.id.q5, "field 'mailEdit'");
    view = finder.findRequiredView(source, R.id.c1, "field 'category1Text'");
    target.category1Text = (TextView) finder.castView(view, R.id.c1, "field 'category1Text'");
    view = finder.findRequiredView(source, R.id.c0, "field 'category1Layout'");
    target.category1Layout = (RelativeLayout) finder.castView(view, R.id.c0, "field 'category1Layout'");
    view = finder.findRequiredView(source, R.id.c3, "field 'category2Text'");
    target.category2Text = (TextView) finder.castView(view, R.id.c3, "field 'category2Text'");
    view = finder.findRequiredView(source, R.id.c2, "field 'category2Layout'");
    target.category2Layout = (RelativeLayout) finder.castView(view, R.id.c2, "field 'category2Layout'");
    view = finder.findRequiredView(source, R.id.c5, "field 'category3Text'");
    target.category3Text = (TextView) finder.castView(view, R.id.c5, "field 'category3Text'");
    view = finder.findRequiredView(source, R.id.c4, "field 'category3Layout'");
    target.category3Layout = (RelativeLayout) finder.castView(view, R.id.c4, "field 'category3Layout'");
    view = finder.findRequiredView(source, R.id.c7, "field 'category4Text'");
    target.category4Text = (TextView) finder.castView(view, R.id.c7, "field 'category4Text'");
    view = finder.findRequiredView(source, R.id.c6, "field 'category4Layout'");
    target.category4Layout = (RelativeLayout) finder.castView(view, R.id.c6, "field 'category4Layout'");
  }

  @Override
  public void unbind(T target) {
    target.suggestionEdit = null;
    target.mailEdit = null;
    target.category1Text = null;
    target.category1Layout = null;
    target.category2Text = null;
    target.category2Layout = null;
    target.category3Text = null;
    target.category3Layout = null;
    target.category4Text = null;
    target.category4Layout = null;
  }
}
