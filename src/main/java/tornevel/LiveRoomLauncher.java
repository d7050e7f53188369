/*
 * Opens the live room screen in several ways: by room id, by host user, or from a list of hosts
 * with a position. Each entry point first checks NetworkUtils; when offline it logs, shows a toast
 * from a string resource and skips the launch. The launch runs synchronously on the calling
 * thread. Every method returns null in both branches, so the Dialog return type never carries a
 * dialog.
 */
package tornevel;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.protocols.entity.UserEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;

public final class LiveRoomLauncher {

    public static Dialog enterRoomById(final Context context, final int roomId) {
        return runIfConnected(context, new Runnable() {
            @Override
            public final void run() {
                LiveRoomActivity.launchRoomById(context, roomId);
            }
        });
    }

    public static Dialog enterRoomByUser(final Context context, final UserEntity user) {
        return runIfConnected(context, new Runnable() {
            @Override
            public final void run() {
                LiveRoomActivity.launchRoomByHost(context, user);
            }
        });
    }

    public static Dialog enterRoomWithUsers(Context context, ArrayList<UserEntity> users, int index, int count, String title) {
        // The same offline check as runIfConnected, written inline, guards
        // launchRoomFromHostListAt.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.d("dq", "Poor Connection. Please check your network.");
            ToastUtils.makeToastFromResource(context, R.string.cb, 0);
            return null;
        }
        LiveRoomActivity.launchRoomFromHostListAt(context, users, index, count, title);
        return null;
    }

    public static Dialog enterRoomWithUsersAndTitle(final Context context, final ArrayList<UserEntity> users, final int index, final int count, final String title, final String source) {
        return runIfConnected(context, new Runnable() {
            @Override
            public final void run() {
                // The fifth argument is always null here; title and source are passed through
                // unchanged.
                LiveRoomActivity.launchRoomFromHostList(context, users, index, count, null, title, source);
            }
        });
    }

    /**
     * Runs the action only when the network is available, and returns null whether or not it ran.
     */
    private static Dialog runIfConnected(Context context, Runnable action) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Log.d("dq", "Poor Connection. Please check your network.");
            ToastUtils.makeToastFromResource(context, R.string.cb, 0);
            return null;
        }
        action.run();
        return null;
    }
}
