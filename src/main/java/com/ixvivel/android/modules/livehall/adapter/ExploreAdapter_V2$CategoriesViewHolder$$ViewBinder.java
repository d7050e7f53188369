/*
 * Links the views of a category section row to the fields of
 * ExploreAdapter_V2.CategoriesViewHolder: the icon, the title, the "more" text and the nested
 * grid. bind finds each view by its resource id inside obj and casts it to the field's type.
 * unbind nulls the same four fields so the holder stops referencing them.
 */
package com.ixvivel.android.modules.livehall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class ExploreAdapter_V2$CategoriesViewHolder$$ViewBinder<T extends ExploreAdapter_V2.CategoriesViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T t, Object obj) {
        // findRequiredView fails when the id is missing from the layout. The string names the
        // field in that error.
        t.iconImage = (ImageView) finder.castView((View) finder.findRequiredView(obj, R.id.kg, "field 'iconImage'"), R.id.kg, "field 'iconImage'");
        t.titleText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.title_text, "field 'titleText'"), R.id.title_text, "field 'titleText'");
        t.moreText = (TextView) finder.castView((View) finder.findRequiredView(obj, R.id.rf, "field 'moreText'"), R.id.rf, "field 'moreText'");
        t.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(obj, R.id.um, "field 'recyclerView'"), R.id.um, "field 'recyclerView'");
    }

    @Override
    public void unbind(T t) {
        t.iconImage = null;
        t.titleText = null;
        t.moreText = null;
        t.recyclerView = null;
    }
}
