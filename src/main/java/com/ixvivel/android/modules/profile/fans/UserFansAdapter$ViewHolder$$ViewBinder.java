/*
 * Fills the eight view fields of a fan-list row holder, looking each one up by resource id in the
 * row view and casting it to the field's type, and nulls them all on unbind. findRequiredView
 * fails when an id is absent, so the row layout the adapter inflates must contain every id. Each
 * lookup passes the field's name as its description. The holder's constructor runs this binding,
 * so all fields are set before onBindViewHolder uses them.
 */
package com.ixvivel.android.modules.profile.fans;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

public class UserFansAdapter$ViewHolder$$ViewBinder<T extends UserFansAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.nameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_text, "field 'nameText'"), R.id.user_name_text, "field 'nameText'");
    // The activity's bus-event handler also looks up the follow button by this same id, to animate
    // it or restore it in a bound row.
    target.mBtnFollow = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.bo, "field 'mBtnFollow'"), R.id.bo, "field 'mBtnFollow'");
    target.mLiveImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.og, "field 'mLiveImage'"), R.id.og, "field 'mLiveImage'");
    target.userLevelImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a51, "field 'userLevelImg'"), R.id.a51, "field 'userLevelImg'");
    target.userHeadImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'"), R.id.a4s, "field 'userHeadImg'");
    target.medalsView = (MedalsView) finder.castView((View) finder.findRequiredView(source, R.id.a6g, "field 'medalsView'"), R.id.a6g, "field 'medalsView'");
    target.mofficialImageview = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.mw, "field 'mofficialImageview'"), R.id.mw, "field 'mofficialImageview'");
    target.fansBadgeView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ge, "field 'fansBadgeView'"), R.id.ge, "field 'fansBadgeView'");
  }

  /**
   * Clearing the fields drops the holder's references to its row views.
   */
  @Override
  public void unbind(T target) {
    target.nameText = null;
    target.mBtnFollow = null;
    target.mLiveImage = null;
    target.userLevelImg = null;
    target.userHeadImg = null;
    target.medalsView = null;
    target.mofficialImageview = null;
    target.fansBadgeView = null;
  }
}
