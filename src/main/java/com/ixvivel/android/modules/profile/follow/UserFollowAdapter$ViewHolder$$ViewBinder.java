/*
 * Binder that ButterKnife.bind uses for UserFollowAdapter.ViewHolder. It fills each of the
 * holder's eight view fields by looking up an ID in the row view and casting the result to the
 * field's type. findRequiredView and castView get a description naming the field, so a missing or
 * wrongly typed view is reported by name.
 */
package com.ixvivel.android.modules.profile.follow;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

public class UserFollowAdapter$ViewHolder$$ViewBinder<T extends UserFollowAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The same row view obj is searched for each ID in turn, and view is reused between
        // lookups.
        View view = (View) finder.findRequiredView(obj, R.id.user_name_text, "field 'nameText'");
        t.nameText = (TextView) finder.castView(view, R.id.user_name_text, "field 'nameText'");
        view = (View) finder.findRequiredView(obj, R.id.bo, "field 'mBtnFollow'");
        t.mBtnFollow = (ImageButton) finder.castView(view, R.id.bo, "field 'mBtnFollow'");
        view = (View) finder.findRequiredView(obj, R.id.og, "field 'mLiveImage'");
        t.mLiveImage = (ImageView) finder.castView(view, R.id.og, "field 'mLiveImage'");
        view = (View) finder.findRequiredView(obj, R.id.a51, "field 'userLevelImg'");
        t.userLevelImg = (ImageView) finder.castView(view, R.id.a51, "field 'userLevelImg'");
        view = (View) finder.findRequiredView(obj, R.id.a4s, "field 'userHeadImg'");
        t.userHeadImg = (ImageView) finder.castView(view, R.id.a4s, "field 'userHeadImg'");
        view = (View) finder.findRequiredView(obj, R.id.a6g, "field 'medalsView'");
        t.medalsView = (MedalsView) finder.castView(view, R.id.a6g, "field 'medalsView'");
        view = (View) finder.findRequiredView(obj, R.id.mw, "field 'mofficialImageview'");
        t.mofficialImageview = (ImageView) finder.castView(view, R.id.mw, "field 'mofficialImageview'");
        view = (View) finder.findRequiredView(obj, R.id.ge, "field 'fansBadgeView'");
        t.fansBadgeView = (ImageView) finder.castView(view, R.id.ge, "field 'fansBadgeView'");
    }

    /**
     * Clears every bound field so the holder no longer refers to the row's views. The fields must
     * be bound again before they are used.
     */
    @Override
    public void unbind(T t) {
        t.nameText = null;
        t.mBtnFollow = null;
        t.mLiveImage = null;
        t.userLevelImg = null;
        t.userHeadImg = null;
        t.medalsView = null;
        t.mofficialImageview = null;
        t.fansBadgeView = null;
    }
}
