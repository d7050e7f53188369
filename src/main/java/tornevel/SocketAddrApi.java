/*
 * Asks a dispatcher server which chat socket server to connect to, for either the IM or the
 * message-centre channel. requestServerAddress picks the dispatcher by type, signs the get_server
 * params and performs a GET with 5000 timeouts. It posts the parsed address with the room id and
 * reconnect flag attached. Type 1 uses codes 45135/45136 and other types use 45185/45186.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.base.SortedMap;
import com.ixvivel.android.protocols.entity.SocketAddrEntity;

public final class SocketAddrApi extends ProtocolBase {

    public final void requestSocketAddr(final boolean reconnect) {
        // The message-centre lookup (type 2) uses the current user's id as the room id.
        requestServerAddress(2, UserSession.getUserId(), reconnect);
    }

    public final void requestServerAddress(final int type, final int roomId, final boolean reconnect) {
        String dispatcher;

        if (1 == type) {
            dispatcher = ServerUrls.getImDispatcherUrl();
            Logger.logWarn("WebSocket", "dispatcher: " + dispatcher + "?room_id=" + roomId);
        } else if (2 == type) {
            dispatcher = ServerUrls.getMcDispatcherUrl();
            Logger.logWarn("MessageCenter", "dispatcher: " + dispatcher +
                    ", room_id=" + roomId);
        } else {
            // Types other than 1 and 2 get no dispatcher, so the method returns before sending
            // anything.
            dispatcher = null;
        }

        if (TextUtils.isEmpty(dispatcher)) {
            return;
        }

        SortedMap params = new SortedMap();
        params.put("call", "get_server");
        params.put("type", "chat");
        params.put("room_id", String.valueOf(roomId));
        // signRequest runs on the complete param set before it is attached to the GET request.
        this.signRequest(params);

        final HttpRequest httpRequest = HttpClientFactory.get().url(dispatcher).params(params).build();
        httpRequest.connectTimeout = 5000L;
        httpRequest.readTimeout = 5000L;
        httpRequest.writeTimeout = 5000L;
        httpRequest.execute(new HttpCallback() {

            @Override
            public void onError(Exception e) {
                if (1 == type) {
                    postCode(45136);
                } else {
                    postCode(45186);
                }
            }

            @Override
            public void onResponse(Object t) {
                String content = (String) t;
                SocketAddrEntity socketAddrEntity = SocketAddrApi.this.fromJson(content, SocketAddrEntity.class);
                if (socketAddrEntity != null) {
                    // roomId and reconnect are copied onto the entity so the event carries them;
                    // if parsing yields null, that null is still posted.
                    socketAddrEntity.roomId = roomId;
                    socketAddrEntity.reconnect = reconnect;
                }

                if (1 == type) {
                    postEvent(new EventWrapper(45135, socketAddrEntity));
                } else {
                    postEvent(new EventWrapper(45185, socketAddrEntity));
                }
            }
        });
    }
}
