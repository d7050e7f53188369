/*
 * Watches connectivity broadcasts from construction until unbindView and posts event 8214 whenever
 * the active network type changes or the network is lost. networkType holds the last seen
 * ConnectivityManager type, or -1 for no network.
 */
package tornevel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvivel.android.common.base.BaseActivity;

/**
 * 专门处理网络变化的监听控制器
 */
public final class NetworkStateMonitor extends BaseController {

    int networkType;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                Logger.logErrorWithCaller("network changed========");
                // With a network the event fires only when the type differs from the stored one; a
                // loss posts it on every broadcast, even when -1 is already stored.
                if (networkInfo != null) {
                    int type = networkInfo.getType();
                    if (type != networkType) {
                        Logger.logErrorWithCaller("network changed:has network");
                        networkType = type;
                        postEvent(8214);
                    }
                } else {
                    Logger.logErrorWithCaller("network changed:no network");
                    networkType = -1;
                    postEvent(8214);
                }
            }
        }
    };

    public NetworkStateMonitor(BaseActivity activity) {
        super(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in unbindView, so each instance must be unbound exactly
        // once to release the receiver.
        getActivity().registerReceiver(connectivityReceiver, filter);

        NetworkInfo networkInfo = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // At start a network that is not available counts as none, while later broadcasts take the
        // type without checking availability.
        if (networkInfo != null && networkInfo.isAvailable()) {
            networkType = networkInfo.getType();
        } else {
            networkType = -1;
        }
    }

    @Override public void unbindView() {
        getActivity().unregisterReceiver(connectivityReceiver);
        super.unbindView();
    }
}
