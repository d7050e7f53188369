package tornevel;

import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.websocket.room_im.entity.PasterEntity;

import org.json.JSONObject;

/**
 * Singleton owner of the one RoomSocket. Every send method builds its message and goes through
 * dispatchWhenReady, so nothing reaches the socket while ready is false.
 */
public final class RequestManager {
  private RoomSocket client;
  /**
   * Counts the reconnects started by sends made while not ready. It is reset when a send is
   * dispatched while ready.
   */
  private int retryCount = 0;

  /**
   * Public and set from outside this class. It is the only gate checked before a request is
   * dispatched.
   */
  public boolean ready = false;

  public static final class SingletonHolder {
    private static final RequestManager sSingleton = new RequestManager();

    public static RequestManager getInstance() {
      return sSingleton;
    }
  }

  private RequestManager() {
    client = new RoomSocket();
  }

  /**
   * Reports false when there is no client instead of throwing.
   */
  public final boolean isConnected() {
    boolean connected = false;
    if (this.client != null) {
      connected = client.isConnected();
    }
    return connected;
  }

  public final void connect(String host, int port, boolean secure, RoomSocket.RoomSocketListener listener) {
    if (this.client != null) {
      client.connect(host, port, secure, listener);
    }
  }

  public final void reconnect() {
    if (this.client != null) {
      client.reset();
    }
  }

  public final void sendMsg(final int reqId, String token, String port, int pk, String endpoint, String url, ResponseHandler callback) {
    JSONObject message = MessageBuilder.sendMsgMessage(reqId, token, port, pk, endpoint, url);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendBarrageMsg(final int reqId, String token, String port, int pk, String endpoint, String url, int uid, int param4, String param5, int param6, int param7, int param8, ResponseHandler callback) {
    JSONObject message = MessageBuilder.barrageMessage(reqId, token, port, pk, endpoint, url, uid, param4, param5, param6, param7, param8);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendForbidden(final int reqId, int mid, int errcode, String user_id, ResponseHandler callback) {
    JSONObject message = MessageBuilder.forbiddenMessage(reqId, mid, errcode, user_id);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendCancelForbidden(final int reqId, int mid, int errcode, String user_id, ResponseHandler callback) {
    JSONObject message = MessageBuilder.cancelForbiddenMessage(reqId, mid, errcode, user_id);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void requestChatUsers(final int reqId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.getChatUserMessage(reqId);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void requestAdminUsers(final int reqId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.getAdminUserMessage(reqId);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendAddAdmin(final int reqId, int value, ResponseHandler callback) {
    JSONObject message = MessageBuilder.addAdminMessage(reqId, value);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendDelAdmin(final int reqId, int value, ResponseHandler callback) {
    JSONObject message = MessageBuilder.delAdminMessage(reqId, value);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendPaster(final int reqId, PasterEntity paster, ResponseHandler callback) {
    JSONObject message = MessageBuilder.addPasterMessage(reqId, paster);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void sendDelPaster(final int reqId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.delPasterMessage(reqId);
    dispatchWhenReady(reqId, message, callback);
  }

  public final void dispatch(final int reqId, JSONObject json, ResponseHandler callback) {
    // Non-positive reqId, null json or no client: answers -404 without sending anything. A null
    // callback is allowed and just gets no answer.
    if ((reqId <= 0) || (json == null) || (client == null)) {
      if (callback != null) {
        callback.onResult(MessageBuilder.resultMessage(-404));
      }
      return;
    }
    // Wrapped so a restart signal in any response is handled before the caller's handler runs.
    ResponseHandler callback2 = new RestartCheckCallback(callback);
    client.sendRequest(json, callback2);
  }

  public final void dispatchWhenReady(final int reqId, JSONObject json, ResponseHandler callback) {
    if (this.ready) {
      this.retryCount = 0;
      dispatch(reqId, json, callback);
      return;
    }
    // Not ready: report -600 and try to reconnect a limited number of times
    if (callback != null) {
      callback.onResult(MessageBuilder.resultMessage(-600));
      // Counts 0 through 20 pass this check, so at most 21 reconnects are started between sends
      // made while ready. No reconnect happens when callback is null.
      if (this.retryCount <= 20) {
        this.retryCount += 1;
        reconnect();
      }
    }
  }

  final class RestartCheckCallback extends ResponseHandler {
    private ResponseHandler delegate;

    RestartCheckCallback(ResponseHandler callback) {
      delegate = callback;
    }

    @Override
    public final void onResult(JSONObject jsonObject) {
      // rst 1111 asks the client to restart the app
      if (jsonObject.optInt("rst") == 1111) {
        RestartAppService.restartApp(SdkManager.getContext());
      }

      // The restart above still runs when there is no delegate.
      if (delegate != null) {
        delegate.onResult(jsonObject);
      }
    }
  }
}
