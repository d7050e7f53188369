/*
 * Single shared entry point for sending room requests over one RoomSocket. Each send method builds
 * its JSON with MessageBuilder and hands it to dispatchWhenReady with the room id in the
 * request-id slot; that method sends only while ready is true and otherwise reports -600 and may
 * start a reconnect. dispatch checks its inputs, reports -404 on bad ones, and wraps the callback
 * so every response first passes the restart check. This class never assigns ready after its
 * declaration, so it stays false until a caller sets it, and connect must run before sends can
 * reach a socket.
 */
package tornevel;

import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.websocket.room_im.entity.PasterEntity;

import org.json.JSONObject;

public final class RequestManager {
  /**
   * Created in the constructor and not reassigned in this class; the null checks below guard each
   * call on it.
   */
  private RoomSocket client;
  /**
   * Counts the reconnects started by sends made while not ready. It is reset when a send is
   * dispatched while ready.
   */
  private int retryCount = 0;

  public boolean ready = false;

  /**
   * The instance is created once, when this holder class is first initialised, and getInstance
   * returns that same object every time.
   */
  public static final class SingletonHolder {
    private static final RequestManager sSingleton = new RequestManager();

    public static RequestManager getInstance() {
      return sSingleton;
    }
  }

  private RequestManager() {
    client = new RoomSocket();
  }

  public final boolean isConnected() {
    boolean connected = false;
    if (this.client != null) {
      connected = client.isConnected();
    }
    return connected;
  }

  public final void connect(String url, int roomId, boolean reconnect, RoomSocket.RoomSocketListener listener) {
    if (this.client != null) {
      client.connect(url, roomId, reconnect, listener);
    }
  }

  /**
   * Reconnects by calling reset on the socket rather than connect, so it needs no url, room or
   * listener.
   */
  public final void reconnect() {
    if (this.client != null) {
      client.reset();
    }
  }

  public final void sendMsg(final int roomId, String userName, String userImg, int toId, String toName, String msg, ResponseHandler callback) {
    JSONObject message = MessageBuilder.sendMsgMessage(roomId, userName, userImg, toId, toName, msg);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendBarrageMsg(final int roomId, String userName, String userImg, int toId, String toName, String msg, int giftId, int category, String accessToken, int nobleLevel, int avatarDecoration, int flyText, ResponseHandler callback) {
    JSONObject message = MessageBuilder.barrageMessage(roomId, userName, userImg, toId, toName, msg, giftId, category, accessToken, nobleLevel, avatarDecoration, flyText);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendForbidden(final int roomId, int adminId, int userId, String userName, ResponseHandler callback) {
    JSONObject message = MessageBuilder.forbiddenMessage(roomId, adminId, userId, userName);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendCancelForbidden(final int roomId, int adminId, int userId, String userName, ResponseHandler callback) {
    JSONObject message = MessageBuilder.cancelForbiddenMessage(roomId, adminId, userId, userName);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void requestChatUsers(final int roomId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.getChatUserMessage(roomId);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void requestAdminUsers(final int roomId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.getAdminUserMessage(roomId);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendAddAdmin(final int roomId, int adminId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.addAdminMessage(roomId, adminId);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendDelAdmin(final int roomId, int adminId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.delAdminMessage(roomId, adminId);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendPaster(final int roomId, PasterEntity paster, ResponseHandler callback) {
    JSONObject message = MessageBuilder.addPasterMessage(roomId, paster);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void sendDelPaster(final int roomId, ResponseHandler callback) {
    JSONObject message = MessageBuilder.delPasterMessage(roomId);
    dispatchWhenReady(roomId, message, callback);
  }

  public final void dispatch(final int reqId, JSONObject json, ResponseHandler callback) {
    // Example: requestChatUsers(0, cb) passes 0 as reqId, so cb gets resultMessage(-404) at once
    // and nothing is sent. With a null callback, bad input is dropped silently.
    if ((reqId <= 0) || (json == null) || (client == null)) {
      if (callback != null) {
        callback.onResult(MessageBuilder.resultMessage(-404));
      }
      return;
    }
    // Wrapping happens even for a null callback, so the restart check still runs on responses that
    // no caller handles.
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

  /**
   * Inner class tied to the enclosing manager; each instance decorates one caller callback.
   */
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

      // The delegate still receives the response after a restart is requested, and a null delegate
      // is skipped.
      if (delegate != null) {
        delegate.onResult(jsonObject);
      }
    }
  }
}
