/*
 * Links the views of the country section row to ExploreAdapter_V2.CountriesViewHolder. These are
 * the same four views as the category row, plus the root LinearLayout. bind resolves each by
 * resource id in obj and casts it to the field's type. unbind nulls all five fields. The adapter
 * fills rootLayout here, but nothing else in its code reads it.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreAdapter_V2$CountriesViewHolder$$ViewBinder<T extends ExploreAdapter_V2.CountriesViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // The first four ids are the same ones the category binder uses, because both rows are
        // inflated from one layout.
        t.iconImage = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.kg, "field 'iconImage'"), R.id.kg, "field 'iconImage'");
        t.titleText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
        t.moreText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.rf, "field 'moreText'"), R.id.rf, "field 'moreText'");
        t.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(obj, R.id.um, "field 'recyclerView'"), R.id.um, "field 'recyclerView'");
        // rootLayout is the only view this binder adds beyond the category row's set.
        t.rootLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(obj, R.id.vt, "field 'rootLayout'"), R.id.vt, "field 'rootLayout'");
    }

    @Override
    public void unbind(T t) {
        t.iconImage = null;
        t.titleText = null;
        t.moreText = null;
        t.recyclerView = null;
        t.rootLayout = null;
    }
}
