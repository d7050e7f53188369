/*
 * Fetches gold box data from the cloud server with signed requests and parses each reply into a
 * typed list. getGoldboxTypes can answer either a caller's callback or the event bus. getDayRank
 * answers only on the event bus: 45263 carries the parsed rank list and 45264 carries the error.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.GoldboxRankList;
import com.ixvivel.android.protocols.entity.GoldboxTypeList;

/**
 * Goldbox宝箱相关协议
 */
public final class GoldboxApi extends ProtocolBase {

    public interface GoldboxTypeCallback {
        void onSuccess(GoldboxTypeList goldboxTypeList);
        void onError();
    }

    /**
     * With no cloud server URL a given callback hears onError at once, and with a null callback
     * the event bus hears nothing. Otherwise a null callback sends results to the event bus
     * instead: 45207 on success, 45208 on error.
     */
    public final void getGoldboxTypes(final GoldboxTypeCallback callback) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        String url = serverUrl + "/nonolive/appserv/goldbox/type";
        sendSigned(url, (SortedMap) null, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                if (callback != null) {
                    callback.onError();
                } else {
                    postError(45208, error);
                }
            }

            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String result = resultEntity.getBody();
                // The parsed value is passed on without a null check, so receivers must cope with
                // a body that fromJson could not parse.
                GoldboxTypeList goldboxTypeList = fromJson(result, GoldboxTypeList.class);
                if (callback != null) {
                    callback.onSuccess(goldboxTypeList);
                } else {
                    postEvent(new EventWrapper(45207, goldboxTypeList));
                }
            }
        });
    }

    /**
     * Without a cloud server URL nothing is sent and no event is posted, unlike a failed request,
     * which posts 45264.
     */
    public final void getDayRank(int userId, int type) {
        String serverUrl = ServerUrls.getCloudAcsvrUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        String url = serverUrl + "/nonolive/appserv/goldbox/dayRank";

        SortedMap sortedMap = new SortedMap();
        // Both ids travel as decimal strings in the signed parameter map: userId 42 and type 3
        // send user_id="42" and goldbox_type_id="3".
        sortedMap.put("user_id", String.valueOf(userId));
        sortedMap.put("goldbox_type_id", String.valueOf(type));
        sendSigned(url, sortedMap, new ProtocolCallback() {
            @Override
            public void onError(ApiError error) {
                postError(45264, error);
            }

            @Override
            public void onSuccess(final ResultEntity resultEntity) {
                String content = resultEntity.getBody();
                GoldboxRankList goldboxRankList = fromJson(content, GoldboxRankList.class);
                postEvent(new EventWrapper(45263, goldboxRankList));
            }
        });
    }
}
