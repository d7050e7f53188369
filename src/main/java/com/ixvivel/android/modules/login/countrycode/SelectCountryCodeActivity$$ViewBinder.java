/*
 * Connects the activity's fields to their views by resource id through ButterKnife and releases
 * them again. bind finds each required view, casts it to the field's type and stores it on the
 * target. For the close button it also installs a click listener that forwards to target.onClick.
 * unbind nulls the same five fields.
 */
package com.ixvivel.android.modules.login.countrycode;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ixvivel.sdk.R;

public class SelectCountryCodeActivity$$ViewBinder<T extends com.ixvivel.android.modules.login.countrycode.SelectCountryCodeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string is used in the error that findRequiredView raises when the layout
        // has no view with this id.
        view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'onClick'");
        target.closeBtn = finder.castView(view, R.id.close_btn, "field 'closeBtn'");
        // The debouncing listener drops repeat clicks that arrive before the previous one is
        // handled, so onClick does not run twice for one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });

        view = finder.findRequiredView(source, R.id.wk, "field 'searchEdit'");
        target.searchEdit = finder.castView(view, R.id.wk, "field 'searchEdit'");

        view = finder.findRequiredView(source, R.id.eb, "field 'countrySidebar'");
        target.countrySidebar = finder.castView(view, R.id.eb, "field 'countrySidebar'");

        view = finder.findRequiredView(source, R.id.e4, "field 'countrySelectLetter'");
        target.countrySelectLetter = finder.castView(view, R.id.e4, "field 'countrySelectLetter'");

        view = finder.findRequiredView(source, R.id.e2, "field 'countryRecyclerView'");
        target.countryRecyclerView = finder.castView(view, R.id.e2, "field 'countryRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the activity's references to its views.
        target.closeBtn = null;
        target.searchEdit = null;
        target.countrySidebar = null;
        target.countrySelectLetter = null;
        target.countryRecyclerView = null;
    }
}
