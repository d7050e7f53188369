package com.ixvivel.android.modules.livehall;

import android.view.View;

/**
 * Tapping R.id.kh in the retry view starts the presenter first, then asks it to load.
 */
final class FollowingRetryClickListener implements View.OnClickListener {
    final FollowingViewHandler viewHandler;

    FollowingRetryClickListener(FollowingViewHandler viewHandler) {
        this.viewHandler = viewHandler;
    }

    @Override
    public final void onClick(View view) {
        this.viewHandler.fragment.startPresenter();
        this.viewHandler.fragment.listPresenter.refresh();
    }
}
