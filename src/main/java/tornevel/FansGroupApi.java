/*
 * Requests fan-group data from the cloud access server through ProtocolBase.sendSigned, and does
 * nothing when that server's URL is empty. fetchDefaultEmotion passes the reply straight to the
 * caller's callback. fetchFansGroupInfo parses the reply into a FansGroupEntity and posts it as
 * event 16694, and posts code 16695 on an error or on a body that does not parse.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.ResultEntity;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.live.FansGroupEntity;

public final class FansGroupApi extends ProtocolBase {
   /**
    * When the cloud URL is empty, no request is made and the callback is not invoked at all.
    */
   public final void fetchDefaultEmotion(ProtocolCallback callback) {
      String cloudUrl = ServerUrls.getCloudAcsvrUrl();
      if (!TextUtils.isEmpty(cloudUrl)) {
         this.sendSigned(cloudUrl + "/streamapp/gappserv/fansGroup/defaultEmotion", (SortedMap)null, callback);
      }
   }

   public final void fetchFansGroupInfo(int hostId) {
      String cloudUrl = ServerUrls.getCloudAcsvrUrl();
      if (!TextUtils.isEmpty(cloudUrl)) {
         SortedMap params = new SortedMap();
         // host_id is sent as its decimal string, e.g. 42 becomes "42".
         params.put("host_id", String.valueOf(hostId));
         this.sendSigned(cloudUrl + "/streamapp/gappserv/fansGroup/info", params, new ProtocolCallback() {
            // No delegate is passed in, so the events below are always posted.
            private final ProtocolCallback delegate = null;

            @Override
            public final void onError(ApiError error) {
               if (delegate != null) {
                  delegate.onError(error);
                  return;
               }

               FansGroupApi.postCode(16695);
            }

            @Override
            public final void onSuccess(ResultEntity result) {
               if (delegate != null) {
                  delegate.onSuccess(result);
                  return;
               }

               // A null result posts neither the event nor the failure code.
               if (result != null) {
                  FansGroupEntity entity = FansGroupApi.fromJson(result.getBody(), FansGroupEntity.class);
                  if (entity != null) {
                     FansGroupApi.postEvent(new EventWrapper(16694, entity));
                     return;
                  }

                  FansGroupApi.postCode(16695);
               }
            }
         });
      }
   }
}
