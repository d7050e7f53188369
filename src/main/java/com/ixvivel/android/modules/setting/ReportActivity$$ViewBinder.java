/*
 * Attaches ReportActivity's two text fields to views looked up by id in the source. A missing view
 * makes binding fail with the quoted field name. unbind clears both references.
 */
package com.ixvivel.android.modules.setting;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ReportActivity$$ViewBinder<T extends ReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.suggestionEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.y_, "field 'suggestionEdit'"), R.id.y_, "field 'suggestionEdit'");
    target.mailEdit = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.q5, "field 'mailEdit'"), R.id.q5, "field 'mailEdit'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views of a discarded layout.
    target.suggestionEdit = null;
    target.mailEdit = null;
  }
}
