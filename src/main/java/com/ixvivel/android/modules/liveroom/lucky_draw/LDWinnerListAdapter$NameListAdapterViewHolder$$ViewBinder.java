/*
 * Connects a winner row holder's name text, level badge image and medals view to their views by
 * resource id, casting each to its field type, and clears all three in unbind. A missing or
 * mistyped view stops binding with an error naming the field.
 */
package com.ixvivel.android.modules.liveroom.lucky_draw;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.android.common.view.MedalsView;
import com.ixvivel.sdk.R;

public class LDWinnerListAdapter$NameListAdapterViewHolder$$ViewBinder<T extends LDWinnerListAdapter.NameListAdapterViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.nameText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_text, "field 'nameText'"), R.id.user_name_text, "field 'nameText'");
        target.userLevelImg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.a51, "field 'userLevelImg'"), R.id.a51, "field 'userLevelImg'");
        target.medalsView = (MedalsView) finder.castView((View) finder.findRequiredView(source, R.id.a6g, "field 'medalsView'"), R.id.a6g, "field 'medalsView'");
    }

    @Override
    public void unbind(T target) {
        target.nameText = null;
        target.userLevelImg = null;
        target.medalsView = null;
    }
}
