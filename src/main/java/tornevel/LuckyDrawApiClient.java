/*
 * Submits a delivery address for a lucky draw: fillInAddress sends draw_id, address and the
 * session's user id to the fillInAddress endpoint and reports the result through a
 * FillAddressCallback.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;

public final class LuckyDrawApiClient extends ProtocolBase {

    public final void fillInAddress(final String drawId, final String address, final FillAddressCallback callback) {
        // With no base URL configured the method returns before any request, and neither callback
        // method is invoked.
        final String cloudAcsvrUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(cloudAcsvrUrl)) {
            return;
        }

        final SortedMap sortedMap = new SortedMap();
        sortedMap.put("draw_id", String.valueOf(drawId));
        sortedMap.put("address", address);
        sortedMap.put("user_id", String.valueOf(UserSession.getUserId()));

        String url = cloudAcsvrUrl + "/nonolive/gappserv/luckyDraw/fillInAddress";
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onSuccess(ResultEntity result) {
                // onSuccess fires only when the result code is 0; a reply with any other code
                // invokes neither callback method.
                if (callback != null && result.getCode() == 0) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    // Unlike the callbacks in LiveApiClient, the ApiError itself is handed to the
                    // caller.
                    callback.onFailure(error);
                }
            }
        });
    }

    public interface FillAddressCallback {
        void onSuccess();

        void onFailure(ApiError error);
    }
}
