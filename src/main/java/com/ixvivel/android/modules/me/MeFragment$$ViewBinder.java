/*
 * Connects the view fields of a MeFragment to the views in an inflated layout, and lets go of them
 * again. bind looks up each view by its resource id in source through the ButterKnife Finder and
 * stores it on the target fragment. unbind later sets every one of those fields back to null.
 * MeFragment reads these fields as soon as its view is created, so bind has to run before that and
 * unbind after the fragment is done with its views.
 */
package com.ixvivel.android.modules.me;

import android.view.View;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class MeFragment$$ViewBinder<T extends com.ixvivel.android.modules.me.MeFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs one lookup per field, in a fixed sequence. Each view comes from findRequiredView, which
   * fails with an exception when the id is not found in source, so binding stops at the first
   * missing view. The quoted "field '…'" text is only used to name the field in that error
   * message. Fields declared as plain View are assigned directly. Every other field goes through
   * castView, which converts the view to the field's declared type and fails if the layout holds a
   * widget of a different class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Any layout used with MeFragment must contain all 34 ids looked up here, even ones the
    // fragment later hides with View.GONE.
    view = finder.findRequiredView(source, R.id.a4v, "field 'userInfoLayout'");
    target.userInfoLayout = view;
    view = finder.findRequiredView(source, R.id.a4s, "field 'userHeadImg'");
    // userHeadImg is declared as VipAvatarView, so the view with this id must be that class or a
    // subclass, or castView throws.
    target.userHeadImg = finder.castView(view, R.id.a4s, "field 'userHeadImg'");
    view = finder.findRequiredView(source, R.id.l1, "field 'blurUserHeadImg'");
    target.blurUserHeadImg = finder.castView(view, R.id.l1, "field 'blurUserHeadImg'");
    view = finder.findRequiredView(source, R.id.aj, "field 'bgImageMask'");
    target.bgImageMask = view;
    view = finder.findRequiredView(source, R.id.so, "field 'officialImg'");
    target.officialImg = view;
    view = finder.findRequiredView(source, R.id.a51, "field 'userLevelImg'");
    target.userLevelImg = finder.castView(view, R.id.a51, "field 'userLevelImg'");
    view = finder.findRequiredView(source, R.id.a15, "field 'topUpItem'");
    target.topUpItem = finder.castView(view, R.id.a15, "field 'topUpItem'");
    view = finder.findRequiredView(source, R.id.ga, "field 'familyItem'");
    target.familyItem = finder.castView(view, R.id.ga, "field 'familyItem'");
    view = finder.findRequiredView(source, R.id.h_, "field 'followingItem'");
    target.followingItem = finder.castView(view, R.id.h_, "field 'followingItem'");
    view = finder.findRequiredView(source, R.id.gg, "field 'fansItem'");
    target.fansItem = finder.castView(view, R.id.gg, "field 'fansItem'");
    view = finder.findRequiredView(source, R.id.j, "field 'aboutItem'");
    target.aboutItem = finder.castView(view, R.id.j, "field 'aboutItem'");
    view = finder.findRequiredView(source, R.id.nv, "field 'levelItem'");
    target.levelItem = finder.castView(view, R.id.nv, "field 'levelItem'");
    view = finder.findRequiredView(source, R.id.r9, "field 'messageItem'");
    target.messageItem = finder.castView(view, R.id.r9, "field 'messageItem'");
    view = finder.findRequiredView(source, R.id.gl, "field 'feedbackItem'");
    target.feedbackItem = finder.castView(view, R.id.gl, "field 'feedbackItem'");
    view = finder.findRequiredView(source, R.id.a57, "field 'userNameLayout'");
    target.userNameLayout = view;
    view = finder.findRequiredView(source, R.id.user_name_text, "field 'userNameText'");
    target.userNameText = finder.castView(view, R.id.user_name_text, "field 'userNameText'");
    view = finder.findRequiredView(source, R.id.user_des_text, "field 'userDesText'");
    target.userDesText = finder.castView(view, R.id.user_des_text, "field 'userDesText'");
    view = finder.findRequiredView(source, R.id.lq, "field 'incomeNumText'");
    target.incomeNumText = finder.castView(view, R.id.lq, "field 'incomeNumText'");
    view = finder.findRequiredView(source, R.id.lp, "field 'incomeLayout'");
    target.incomeLayout = view;
    view = finder.findRequiredView(source, R.id.d5, "field 'coinsNumText'");
    target.coinsNumText = finder.castView(view, R.id.d5, "field 'coinsNumText'");
    view = finder.findRequiredView(source, R.id.d4, "field 'coinsLayout'");
    target.coinsLayout = view;
    view = finder.findRequiredView(source, R.id.lo, "field 'incomeCoinsLayout'");
    target.incomeCoinsLayout = view;
    view = finder.findRequiredView(source, R.id.a9, "field 'backBtn'");
    target.backBtn = finder.castView(view, R.id.a9, "field 'backBtn'");
    view = finder.findRequiredView(source, R.id.re, "field 'moreIconImg'");
    target.moreIconImg = finder.castView(view, R.id.re, "field 'moreIconImg'");
    view = finder.findRequiredView(source, R.id.a4u, "field 'userIdText'");
    target.userIdText = finder.castView(view, R.id.a4u, "field 'userIdText'");
    view = finder.findRequiredView(source, R.id.qn, "field 'medalsView'");
    target.medalsView = finder.castView(view, R.id.qn, "field 'medalsView'");
    view = finder.findRequiredView(source, R.id.pf, "field 'loginLayout'");
    target.loginLayout = view;
    view = finder.findRequiredView(source, R.id.g8, "field 'facebookButton'");
    target.facebookButton = finder.castView(view, R.id.g8, "field 'facebookButton'");
    view = finder.findRequiredView(source, R.id.a4e, "field 'twitterButton'");
    target.twitterButton = finder.castView(view, R.id.a4e, "field 'twitterButton'");
    view = finder.findRequiredView(source, R.id.j0, "field 'googleplusButton'");
    target.googleplusButton = finder.castView(view, R.id.j0, "field 'googleplusButton'");
    view = finder.findRequiredView(source, R.id.tb, "field 'phoneButton'");
    target.phoneButton = finder.castView(view, R.id.tb, "field 'phoneButton'");
    view = finder.findRequiredView(source, R.id.hp, "field 'getVipLayout'");
    target.getVipLayout = view;
    view = finder.findRequiredView(source, R.id.ho, "field 'getVipLeftIcon'");
    target.getVipLeftIcon = finder.castView(view, R.id.ho, "field 'getVipLeftIcon'");
    view = finder.findRequiredView(source, R.id.hq, "field 'getVipTextView'");
    target.getVipTextView = finder.castView(view, R.id.hq, "field 'getVipTextView'");
  }

  /**
   * Sets each of the 34 fields filled by bind to null so the fragment no longer holds on to a
   * destroyed view tree. If a field is added to bind, it needs a matching line here as well.
   */
  @Override public void unbind(T target) {
    target.userInfoLayout = null;
    target.userHeadImg = null;
    target.blurUserHeadImg = null;
    target.bgImageMask = null;
    target.officialImg = null;
    target.userLevelImg = null;
    target.topUpItem = null;
    target.familyItem = null;
    target.followingItem = null;
    target.fansItem = null;
    target.aboutItem = null;
    target.levelItem = null;
    target.messageItem = null;
    target.feedbackItem = null;
    target.userNameLayout = null;
    target.userNameText = null;
    target.userDesText = null;
    target.incomeNumText = null;
    target.incomeLayout = null;
    target.coinsNumText = null;
    target.coinsLayout = null;
    target.incomeCoinsLayout = null;
    target.backBtn = null;
    target.moreIconImg = null;
    target.userIdText = null;
    target.medalsView = null;
    target.loginLayout = null;
    target.facebookButton = null;
    target.twitterButton = null;
    target.googleplusButton = null;
    target.phoneButton = null;
    target.getVipLayout = null;
    target.getVipLeftIcon = null;
    target.getVipTextView = null;
  }
}
