/*
 * Moves the highlight of a CircleIndicator to the dot for the gallery's current selection, reusing
 * the indicator's animators, drawables and currentPosition.
 */
package com.ixvivel.android.common.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

// Keeps the indicator dots in sync with the gallery selection.
public final class CircleIndicatorSelectionListener implements AdapterView.OnItemSelectedListener {
    final CircleIndicator indicator;
    final Gallery gallery;

    public CircleIndicatorSelectionListener(CircleIndicator circleIndicator, Gallery gallery) {
        this.indicator = circleIndicator;
        this.gallery = gallery;
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        // The gallery selection is wrapped by the indicator's public pageCount, e.g. selection 7
        // with 3 pages gives dot 1; while pageCount is 0 every selection maps to dot 0. The
        // itemPosition argument is ignored.
        int position = 0;
        if (indicator.pageCount != 0) {
            position = gallery.getSelectedItemPosition() % indicator.pageCount;
        }
        // Ending first leaves the dot this animator last drove at its final values before the
        // animator moves to another dot.
        if (indicator.unselectedAnimator.isRunning()) {
            indicator.unselectedAnimator.end();
            indicator.unselectedAnimator.cancel();
        }
        if (indicator.selectedAnimator.isRunning()) {
            indicator.selectedAnimator.end();
            indicator.selectedAnimator.cancel();
        }
        if (indicator.currentPosition >= 0) {
            View currentView = indicator.getChildAt(indicator.currentPosition);
            // A missing child, such as an index past the last dot, is skipped instead of throwing.
            if (currentView != null) {
                currentView.setBackgroundResource(indicator.unselectedDrawable);
                indicator.unselectedAnimator.setTarget(currentView);
                indicator.unselectedAnimator.start();
            }
        }
        View selectedView = indicator.getChildAt(position);
        if (selectedView != null) {
            selectedView.setBackgroundResource(indicator.selectedDrawable);
            indicator.selectedAnimator.setTarget(selectedView);
            indicator.selectedAnimator.start();
        }
        // Recorded even if no dot exists at position, so the next selection will try to reset that
        // index.
        indicator.currentPosition = position;
    }
}
