/*
 * Runs the single chat-room socket session. connectRoom opens the room's WebSocket through
 * RequestManager and, once connected, dispatches an enter-room message; ConnectResultHandler
 * writes the reply back into this object. Incoming JSON reaches handleMessage, which parses each
 * cmd into a message object and hands it to the attached ChatRoomView. For most kinds, when no
 * view is attached, it parks the message in a bounded queue that drainQueue replays when
 * connectRoom finds the socket already open. A 5-second timer calls SocketAddrApi while the socket
 * is down. The fields connecting, roomId and socketAddr are shared by these paths and decide
 * whether connectRoom does anything.
 */
package tornevel;

import com.ixvivel.android.modules.liveroom.publicchat.PublicChatAdapter;
import com.ixvivel.android.protocols.entity.SocketAddrEntity;

import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class ChatRoomSocketManager {

    private RoomDataPresenter roomDataPresenter = new RoomDataPresenter();
    /**
     * Cleared when a connection attempt starts and set by ConnectResultHandler from the reply's
     * rst; the reconnect timer passes it on to requestServerAddress.
     */
    public boolean connectSuccess = false;
    public boolean paused = false;
    private Timer checkTimer;
    /**
     * Recomputed on every connection attempt; handleMessage shows onLove light-ups only while it
     * is true.
     */
    private boolean lowSpec = false;
    private static final String TAG = "yn";
    /**
     * Room the UI wants; connectRoom proceeds only when socketAddr.roomId is non-zero and equals
     * this, and resetState sets it back to 0.
     */
    public int roomId = 0;
    public SocketAddrEntity socketAddr = null;
    /**
     * Set while a connect call is outstanding, so a second connectRoom returns early; each
     * listener callback and stopReconnectTimer clear it.
     */
    public boolean connecting = false;
    public boolean enabled = true;
    public boolean released = false;
    /**
     * Holds at most 50 parsed messages that arrived with no view attached; enqueue drops the
     * oldest to make room.
     */
    private LinkedBlockingQueue<BaseMessage> pendingQueue = new LinkedBlockingQueue<>(50);
    /**
     * Rendered bodies that connectRoom pushes back into the adapter when the socket is still open;
     * cleared on reconnect, reset and destroy.
     */
    public ArrayList<MessageBody> pendingBodies = new ArrayList<>();
    public ChatRoomView chatRoomView;

    public StatsData statsData;
    /** Hosts listed in the enter-room reply. */
    public List<UserEntity> userList2;

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, and JVM class
     * initialisation makes that happen once even across threads.
     */
    public static ChatRoomSocketManager getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static final ChatRoomSocketManager instance = new ChatRoomSocketManager();
    }

    /**
     * Empties the pending queue in arrival order, routing each message by its runtime type to the
     * matching view callback. A null view leaves the queue untouched, and a message of any type
     * not listed is polled and discarded.
     */
    private void drainQueue(ChatRoomView chatRoomView) {
        if (chatRoomView == null) {
            return;
        }
        while (!pendingQueue.isEmpty()) {
            // poll can still return null if the queue was emptied after the isEmpty check, hence
            // the null test below.
            BaseMessage message = pendingQueue.poll();
            if (message != null) {
                if (message instanceof EnterRoomMessage) {
                    chatRoomView.onAdd((EnterRoomMessage) message);
                } else if (message instanceof RoomChatMessage) {
                    chatRoomView.onChat((RoomChatMessage) message);
                } else if (message instanceof GiftMessage) {
                    chatRoomView.onGift((GiftMessage) message);
                } else if (message instanceof LoveMessage) {
                    chatRoomView.onLightUp((LoveMessage) message);
                } else if (message instanceof PopupMessage) {
                    chatRoomView.onBroadcast((PopupMessage) message);
                } else if (message instanceof RoomBanNoticeMessage) {
                    chatRoomView.onForbidden((RoomBanNoticeMessage) message);
                } else if (message instanceof RoomBanMessage) {
                    chatRoomView.onCancelForbidden((RoomBanMessage) message);
                } else if (message instanceof BroadcastMessage) {
                    chatRoomView.onBroadcastV2((BroadcastMessage) message);
                } else if (message instanceof SponsorWinMessage) {
                    chatRoomView.onGoldboxWin((SponsorWinMessage) message);
                } else if (message instanceof GiftChatMessage) {
                    chatRoomView.onBarrage((GiftChatMessage) message);
                }
            }
        }
    }

    /**
     * Empties the on-screen chat list and the gift throttle history of the attached view; does
     * nothing for a part that is null or when no view is attached.
     */
    public final void clearMessages() {
        if (this.chatRoomView != null) {
            ChatRoomView chatRoomView = this.chatRoomView;
            if (chatRoomView.adapter != null) {
                PublicChatAdapter publicChatAdapter = chatRoomView.adapter;
                publicChatAdapter.messages.clear();
                publicChatAdapter.notifyDataSetChanged();
            }
            if (chatRoomView.history != null) {
                chatRoomView.history.records.clear();
            }
        }
    }

    /**
     * Returns early while a connect is in flight, when no address is known, or when the address
     * belongs to another room or to room 0. If the socket is already open and socketAddr.reconnect
     * is false, it only restores pendingBodies and replays the queue. With reconnect true it drops
     * both buffers, resets the existing connection and opens a new one.
     */
    public final void connectRoom() {
        if (this.connecting || this.socketAddr == null) {
            return;
        }
        if (this.socketAddr.roomId == 0 || this.socketAddr.roomId != this.roomId) {
            return;
        }
        // The roomId equality was already checked above, so this branch depends only on whether
        // RequestManager reports an open socket.
        if (RequestManager.SingletonHolder.getInstance().isConnected() && this.socketAddr.roomId == this.roomId) {
            if (!this.socketAddr.reconnect) {
                // Restoring bodies needs a view with an adapter; without one the bodies stay in
                // place for a later call.
                if (this.pendingBodies != null && this.pendingBodies.size() > 0 && this.chatRoomView != null && this.chatRoomView.adapter != null) {
                    this.chatRoomView.adapter.setMessages(this.pendingBodies);
                    this.chatRoomView.scrollToBottom();
                }
                drainQueue(this.chatRoomView);
                return;
            }
            // Buffered content belongs to the old connection, so it is discarded before
            // reconnecting.
            this.pendingQueue.clear();
            this.pendingBodies.clear();
            RequestManager.SingletonHolder.getInstance().reconnect();
        }
        // From here a new connection is opened; connecting stays true until one of the listener
        // callbacks runs.
        this.connecting = true;
        this.connectSuccess = false;
        this.lowSpec = DeviceClassifier.isLowSpec(SdkManager.getContext());
        // The room id is appended as a roomId query parameter, e.g. room 42 adds ?roomId=42 to the
        // WebSocket address.
        final String url = this.socketAddr.getWebSocketAddr() + "?roomId=" + this.socketAddr.roomId;
        RequestManager.SingletonHolder.getInstance().connect(url, this.socketAddr.roomId, this.socketAddr.reconnect, new RoomSocket.RoomSocketListener() {
            @Override // tornevel.RoomSocket.RoomSocketListener
            public final void onConnected(int roomId, boolean reconnect) {
                ChatRoomSocketManager.this.connecting = false;
                String userName = UserSession.isLoggedIn() ? UserSession.getLoginName() : GuestSession.GuestSessionHolder.getInstance().getGuestName();
                String avatar = UserSession.getAvatar();
                int nobleLevel = UserSession.getNobleLevel();
                int gemBorder = UserSession.getAvatarDecorationId();
                int nameHighlightEffect = UserSession.getEnterRoomEffectId();
                boolean nobleDowngraded;
                // nobleDowngraded is true only for a user with noble level above 0 whose ListState
                // dirty flag is set. Example: level 3 with dirty true sends gemBorder 0 and
                // nameHighlightEffect 0; level 0 keeps both values.
                if (nobleLevel > 0) {
                    nobleDowngraded = ListState.Holder.getInstance().dirty;
                } else {
                    nobleDowngraded = false;
                }
                if (nobleDowngraded) {
                    gemBorder = 0;
                    nameHighlightEffect = 0;
                }
                // Set only for logged-in users whose ExpiryTimer is active.
                boolean isFansBadge = UserSession.isLoggedIn() && ExpiryTimer.Holder.get().isActive();
                RequestManager requestManager = RequestManager.SingletonHolder.getInstance();
                // The reply goes to ConnectResultHandler, which records success and stats on this
                // manager or calls RequestManager.reconnect.
                ResponseHandler connectResultHandler = new ConnectResultHandler(ChatRoomSocketManager.this);
                requestManager.dispatch(roomId, MessageBuilder.enterRoomMessage(roomId,
                        userName, avatar, reconnect, nobleLevel,
                        gemBorder, nameHighlightEffect, nobleDowngraded, isFansBadge), connectResultHandler);
            }

            @Override // tornevel.RoomSocket.RoomSocketListener
            public final void onDisconnected() {
                Logger.logErrorWithCaller("websocket connect fail: " + url);
                // Clearing connecting lets a later connectRoom call try again.
                ChatRoomSocketManager.this.connecting = false;
            }

            @Override // tornevel.RoomSocket.RoomSocketListener
            public final void onError(Exception ex) {
                ChatRoomSocketManager.this.connecting = false;
                // A null exception is reported with an empty message.
                String errorMessage = ex != null ? ex.getMessage() : "";
                AppLogReporter.reportErrorEvent(SdkManager.getContext(), "room_socket_error", null, null, errorMessage);
            }
        });
    }

    /**
     * Creates one background timer, only if none exists. After a first 5 s delay it checks the
     * socket every 5 s and, when RequestManager reports it closed, asks SocketAddrApi for an
     * address for the current roomId. It also clears released.
     */
    public final void startReconnectTimer() {
        if (this.checkTimer == null) {
            this.released = false;
            this.checkTimer = new Timer("Timer-CheckIMSocketConnection");
            this.checkTimer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public final void run() {
                    // Runs on the Timer's own background thread, not the UI thread.
                    if (!RequestManager.SingletonHolder.getInstance().isConnected()) {
                        Logger.logWarn("WebSocket", "reconnect from dispatcher, roomId: " + UserSession.getUserId());
                        new SocketAddrApi().requestServerAddress(1, ChatRoomSocketManager.this.roomId, ChatRoomSocketManager.this.connectSuccess);
                    }
                }
            }, 5000L, 5000L);
        }
    }

    /**
     * Cancels and forgets the timer so startReconnectTimer can create a new one, clears
     * connecting, and calls RequestManager.reconnect. It is called on pause, reset, force exit and
     * the host ban notice.
     */
    public final void stopReconnectTimer() {
        if (this.checkTimer != null) {
            this.checkTimer.cancel();
            this.checkTimer = null;
        }
        this.connecting = false;
        RequestManager.SingletonHolder.getInstance().reconnect();
    }

    /** Leaves the room socket while in the background; resumeSocket reconnects. */
    public final void pauseSocket() {
        this.paused = true;
        stopReconnectTimer();
    }

    /**
     * Clears paused and restarts the periodic check, whose first run comes 5 s later.
     */
    public final void resumeSocket() {
        this.paused = false;
        startReconnectTimer();
    }

    public static void reconnectSocket() {
        RequestManager.SingletonHolder.getInstance().reconnect();
    }

    /**
     * Dispatches one socket frame on its cmd field, compared case-insensitively. A missing cmd
     * reads as an empty string and, like any unknown cmd, is ignored. Chat, broadcast, ban,
     * gold-box and barrage messages are queued when no view is attached. Entries, gifts and
     * light-ups reach only an attached view.
     */
    public final void handleMessage(JSONObject message) {
        String cmd = message.optString("cmd");
        if ("onAdd".equalsIgnoreCase(cmd)) {
            EnterRoomMessage enterRoom = EnterRoomMessage.parse(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onAdd(enterRoom);
            }
        } else if ("onChat".equalsIgnoreCase(cmd)) {
            RoomChatMessage chat = RoomChatMessage.parse(message);
            // Null or ignored chats are dropped before either path.
            if (chat != null && chat.isNotIgnored()) {
                if (this.chatRoomView != null) {
                    this.chatRoomView.onChat(chat);
                } else {
                    enqueue(chat);
                }
            }
        } else if ("onGift".equalsIgnoreCase(cmd)) {
            GiftMessage gift = GiftMessage.fromJson(message);
            // Gifts sent by the current user are skipped here.
            if (gift != null && gift.userId != UserSession.getUserId()) {
                if (this.chatRoomView != null) {
                    this.chatRoomView.onGift(gift);
                }
            }
        } else if ("onLove".equalsIgnoreCase(cmd)) {
            // The light-up is parsed and shown only when lowSpec is set.
            if (this.lowSpec) {
                LoveMessage lightUp = LoveMessage.fromJson(message);
                if (this.chatRoomView != null) {
                    this.chatRoomView.onLightUp(lightUp);
                }
            }
        } else if ("onForceExit".equalsIgnoreCase(cmd)) {
            // A forced exit stops the periodic check, so no address request follows until
            // startReconnectTimer runs again.
            stopReconnectTimer();
        } else if ("onBroadcast".equalsIgnoreCase(cmd)) {
            PopupMessage popup = PopupMessage.parse(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onBroadcast(popup);
            } else {
                enqueue(popup);
            }
        } else if ("onForbidden".equalsIgnoreCase(cmd)) {
            RoomBanNoticeMessage banNotice = RoomBanNoticeMessage.parse(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onForbidden(banNotice);
            } else {
                enqueue(banNotice);
            }
        } else if ("onCancelForbidden".equalsIgnoreCase(cmd)) {
            RoomBanMessage ban = RoomBanMessage.parse(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onCancelForbidden(ban);
            } else {
                enqueue(ban);
            }
        } else if ("onBroadcastV2".equalsIgnoreCase(cmd)) {
            BroadcastMessage broadcast = BroadcastMessage.parse(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onBroadcastV2(broadcast);
            } else {
                enqueue(broadcast);
            }
        } else if ("onGoldboxWinCoins".equalsIgnoreCase(cmd)) {
            SponsorWinMessage sponsorWin = SponsorWinMessage.fromJson(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onGoldboxWin(sponsorWin);
            } else {
                enqueue(sponsorWin);
            }
        } else if ("onBarrage".equalsIgnoreCase(cmd)) {
            GiftChatMessage barrage = GiftChatMessage.parse(message);
            if (this.chatRoomView != null) {
                this.chatRoomView.onBarrage(barrage);
            } else {
                enqueue(barrage);
            }
        } else if ("runCmdNotify".equalsIgnoreCase(cmd)) {
            handleRunCmd(message);
        }
    }

    /**
     * Stops the reconnect timer for an on_host_forbidden_live notice of type 3 whose room_id
     * equals the current user's id. A frame without a runBody object is ignored.
     */
    private void handleRunCmd(JSONObject json) {
        if (json == null) {
            return;
        }
        String runCmd = json.optString("runCmd");
        int type = json.optInt("type");
        JSONObject body = json.optJSONObject("runBody");
        if (body == null) {
            return;
        }
        if ("on_host_forbidden_live".equals(runCmd) && type == 3 && json.optInt("room_id") == UserSession.getUserId()) {
            stopReconnectTimer();
        }
    }

    /**
     * Returns to the no-room state. It stops the timer, clears the visible list and both buffers,
     * and sets roomId to 0, so connectRoom returns early until a new roomId is set. socketAddr and
     * the view are kept.
     */
    public final void resetState() {
        stopReconnectTimer();
        clearMessages();
        this.pendingBodies.clear();
        this.pendingQueue.clear();
        this.roomId = 0;
        this.connecting = false;
    }

    /**
     * Does everything resetState does, then detaches the view, forgets the address and sets
     * released; startReconnectTimer clears released again.
     */
    public final void destroy() {
        resetState();
        // Must come before detachView, because clearMessages reaches the list through
        // chatRoomView.
        clearMessages();
        detachView();
        this.pendingBodies.clear();
        this.pendingQueue.clear();
        this.socketAddr = null;
        this.released = true;
    }

    /**
     * From here on, handleMessage queues the kinds it can buffer and drops entries, gifts and
     * light-ups.
     */
    public final void detachView() {
        if (this.chatRoomView != null) {
            this.chatRoomView = null;
        }
    }

    /**
     * Keeps the newest 50 messages. When the queue is full it polls the oldest first, because
     * offer on a full LinkedBlockingQueue returns false without adding. Example: with 50 queued, a
     * new chat evicts the oldest and the size stays 50. Null messages are ignored.
     */
    private synchronized void enqueue(BaseMessage message) {
        if (message != null && this.pendingQueue != null) {
            if (this.pendingQueue.size() == 50) {
                this.pendingQueue.poll();
            }
            this.pendingQueue.offer(message);
        }
    }
}
