/*
 * Binds the fragment's view fields to views in its inflated layout by resource id, and clears them
 * again on unbind. Each lookup goes through findRequiredView, so binding fails at once if the
 * layout lacks one of these ids. It does not leave a field null.
 */
package com.ixvivel.android.modules.liveroom.giftrank.totalrank;

import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.ixvivel.sdk.R;

public class BaseTotalRankFragment$$ViewBinder<T extends BaseTotalRankFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // castView checks the found view against the field's type; the quoted field name appears
        // in the error message if either step fails.
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.un,
                "field 'recyclerView'"), R.id.un, "field 'recyclerView'");
        target.swipeRefreshLayout = (MySwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.yd,
                "field 'swipeRefreshLayout'"), R.id.yd, "field 'swipeRefreshLayout'");

        target.tvDaily = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a2d, "field 'tvDaily'"
        ), R.id.a2d, "field 'tvDaily'");
        target.tvWeekly = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.a4d, "field 'tvWeekly'"
        ), R.id.a4d, "field 'tvWeekly'");
        // The root field is a plain View, so no cast is needed.
        target.root = (View) finder.findRequiredView(source, R.id.vr, "field 'root'"
        );
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field means the fragment holds no views once its layout is gone, so
        // later code must null-check them.
        target.recyclerView = null;
        target.swipeRefreshLayout = null;
        target.tvDaily = null;
        target.tvWeekly = null;
        target.root = null;
    }
}
