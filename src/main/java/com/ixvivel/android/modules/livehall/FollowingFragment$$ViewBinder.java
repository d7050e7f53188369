/*
 * Fills FollowingFragment's five view fields by resource id and gives five more views a debounced
 * click listener that forwards to its onViewClicked. bind runs from ButterKnife.bind in the
 * fragment's onCreateView, and unbind runs from ButterKnife.unbind in onDestroyView. unbind clears
 * only the five fields and leaves the click listeners on their views.
 */
package com.ixvivel.android.modules.livehall;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class FollowingFragment$$ViewBinder<T extends com.ixvivel.android.modules.livehall.FollowingFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails if the id is not in the inflated view, and the quoted text names
        // the member in that error message.
        view = finder.findRequiredView(source, R.id.dr, "field 'contentLayout'");
        // castView casts the found view to the field's declared type, so the layout must hold a
        // compatible widget under this id.
        target.contentLayout = finder.castView(view, R.id.dr, "field 'contentLayout'");
        view = finder.findRequiredView(source, R.id.yd, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.yd, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.un, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.un, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.a4k, "field 'unLoginLayout'");
        target.unLoginLayout = finder.castView(view, R.id.a4k, "field 'unLoginLayout'");
        view = finder.findRequiredView(source, R.id.to, "field 'privacyText'");
        target.privacyText = finder.castView(view, R.id.to, "field 'privacyText'");
        view = finder.findRequiredView(source, R.id.g8, "method 'onViewClicked'");
        // ButterKnife's DebouncingOnClickListener filters rapid repeat clicks before doClick runs,
        // so a double tap on a login button starts one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Each of the five listeners calls the same method, and onViewClicked tells them
                // apart with a switch on the view id.
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.a4e, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.j0, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.tb, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.x9, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared, which is why code in the fragment that can run after
        // onDestroyView checks them for null.
        target.contentLayout = null;
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.unLoginLayout = null;
        target.privacyText = null;
    }
}
