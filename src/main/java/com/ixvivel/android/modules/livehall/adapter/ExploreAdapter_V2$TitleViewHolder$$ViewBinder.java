/*
 * Links the single title text of a title row to ExploreAdapter_V2.TitleViewHolder in bind, and
 * nulls it in unbind.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreAdapter_V2$TitleViewHolder$$ViewBinder<T extends ExploreAdapter_V2.TitleViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The category and country binders look up this same id for their headers.
        t.titleText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
    }

    @Override
    public void unbind(T t) {
        t.titleText = null;
    }
}
