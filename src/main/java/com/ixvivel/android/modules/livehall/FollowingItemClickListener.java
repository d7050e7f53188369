/*
 * Handles a tap on a followed user. For a user who is live, it enters the live room with the whole
 * list and the tapped position, and stores the returned dialog on the fragment so that
 * onDestroyView can dismiss it. For anyone else it opens the user's profile.
 */
package com.ixvivel.android.modules.livehall;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.modules.livehall.adapter.FollowingAdapter;
import com.ixvivel.android.modules.profile.UserProfileActivity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;

import tornevel.LiveRoomLauncher;
import tornevel.AppLogReporter;

final class FollowingItemClickListener implements FollowingAdapter.OnItemClickListener {
    final FollowingFragment fragment;

    FollowingItemClickListener(FollowingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(ArrayList<UserEntity> users, int position, UserEntity user) {
        // A null user is ignored completely, and nothing is reported for it.
        if (user != null) {
            if (user.isLiving()) {
                this.fragment.roomEntryDialog = LiveRoomLauncher.enterRoomWithUsers(this.fragment.activity, users, position, 1003, null);
            } else {
                UserProfileActivity.start((BaseActivity) this.fragment.getActivity(), user.user_id);
            }
            // The same id string is passed twice to the click report, once as the user and once as
            // the target, along with the position as text.
            String userIdString = String.valueOf(user.user_id);
            AppLogReporter.reportClickEvent((BaseActivity) this.fragment.getActivity(), userIdString, "following", "following", null, String.valueOf(position), userIdString);
        }
    }
}
