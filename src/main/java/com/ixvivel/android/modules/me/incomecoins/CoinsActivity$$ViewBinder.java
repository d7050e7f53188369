/*
 * Binds the swipe refresh layout, the list and the total text of CoinsActivity by resource id.
 * ButterKnife throws if any of them is missing or of the wrong type, and unbind nulls the three
 * fields again.
 */
package com.ixvivel.android.modules.me.incomecoins;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class CoinsActivity$$ViewBinder<T extends CoinsActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // These ids must stay the same as the ones in the @Bind annotations on CoinsActivity's
        // fields.
        target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un, "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
        target.totalText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a1j, "field 'totalText'"), R.id.a1j, "field 'totalText'");
    }

    @Override
    public void unbind(T target) {
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.totalText = null;
    }
}
