package com.ixvivel.android.modules.livehall;

import android.view.View;

/**
 * Tapping R.id.kh in the retry view shows the loading state first, then asks the presenter to load.
 */
final class FollowingRetryClickListener implements View.OnClickListener {
    final FollowingViewHandler viewHandler;

    FollowingRetryClickListener(FollowingViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    @Override
    public final void onClick(View view) {
        this.viewHandler.fragment.showLoadingState();
        this.viewHandler.fragment.listPresenter.refresh();
    }
}
