/*
 * Moves the highlight of a CircleIndicatorForActivity when its BannerGalleryForActivity changes
 * selection, reusing the indicator's shared animators, drawables and currentPosition.
 */
package com.ixvivel.android.common.view;

import android.view.View;
import android.widget.AdapterView;

// Keeps the indicator dots in sync with the banner gallery selection.
public final class CircleIndicatorForActivitySelectionListener implements AdapterView.OnItemSelectedListener {
    final CircleIndicatorForActivity indicator;
    final BannerGalleryForActivity gallery;

    public CircleIndicatorForActivitySelectionListener(CircleIndicatorForActivity circleIndicatorForActivity, BannerGalleryForActivity gallery) {
        this.indicator = circleIndicatorForActivity;
        this.gallery = gallery;
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long id) {
        // The gallery's own selected position is read and wrapped by the indicator's page count,
        // e.g. selection 9 with 4 pages gives dot 1; the itemPosition argument is not used.
        int position = indicator.getPagePosition(gallery.getSelectedItemPosition());
        // Running animations are ended before retargeting so the dot they last drove settles at
        // its final values.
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
            // Null checks let a selection arrive before setPageCount has built the dots, or after
            // it built fewer.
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
        // Stored even when no dot exists at that index.
        indicator.currentPosition = position;
    }
}
