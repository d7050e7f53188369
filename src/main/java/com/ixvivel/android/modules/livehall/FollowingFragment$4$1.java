package com.ixvivel.android.modules.livehall;

import android.view.View;

/**
 * Tapping R.id.kh in the empty view starts the presenter first, then asks it to load.
 */
final class FollowingFragment$4$1 implements View.OnClickListener {
    final FollowingFragment$4 this$1;

    FollowingFragment$4$1(FollowingFragment$4 followingFragment$4) {
        this.this$1 = followingFragment$4;
    }

    @Override
    public final void onClick(View view) {
        this.this$1.this$0.startPresenter();
        this.this$1.this$0.presenter3.onLoadEnd();
    }
}
