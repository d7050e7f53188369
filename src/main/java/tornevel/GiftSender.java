/*
 * Starts fetching a room's play URL and posts the outcome on the default EventBus as an
 * EventWrapper with code 8218. It carries the URL on success or the string "FAIL" on failure, and
 * also passes 1 or 0 to LaunchTimer.finishRoomEntry. When refreshGiftList is set, it requests a
 * server address for the room right after starting the fetch, without waiting for it to finish.
 */
package tornevel;

import android.content.Context;

import com.ixvivel.android.common.base.EventWrapper;

import org.greenrobot.eventbus.EventBus;

public final class GiftSender extends BaseMarker {

    public final void sendGift(final Context context, final int roomId, String token, int intValue, boolean refreshGiftList) {
        LaunchTimer.markRoomPageShown();
        StreamUrlManager.fetchPlayUrl(context, roomId, token, intValue, new StreamUrlManager.UrlCallback() {
            @Override
            public final void onSuccess(String url) {
                LaunchTimer.finishRoomEntry(String.valueOf(roomId), 1);
                EventWrapper eventWrapper = new EventWrapper(8218, url);
                EventBus.getDefault().post(eventWrapper);
            }

            @Override
            public final void onFailure() {
                LaunchTimer.finishRoomEntry(String.valueOf(roomId), 0);
                EventWrapper eventWrapper = new EventWrapper(8218, "FAIL");
                EventBus.getDefault().post(eventWrapper);
            }
        });
        if (refreshGiftList) {
            requestGiftList(roomId);
        }
    }

    public static void requestGiftList(int roomId) {
        new SocketAddrApi().requestServerAddress(1, roomId, false);
    }
}
