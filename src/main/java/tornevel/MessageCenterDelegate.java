/*
 * Keeps a message-center WebSocket for the logged-in user and turns its notifications, and chat
 * messages posted locally, into database rows and red-point counts. onEvent parses incoming events
 * and puts records into three concurrent queues. It then sends a coalesced handler message, and
 * flushPendingMessages drains the queues on a pool thread, saves them and posts update events. A
 * five-second timer requests a new socket address while no connection exists or is being made. The
 * connecting, loggedIn, flushing and syncing flags are shared between the event thread, socket
 * callbacks, the timer thread and the pool thread.
 */
package tornevel;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;
import com.ixvivel.android.database.entity.BoardMessage;
import com.ixvivel.android.database.entity.ChatFriendEntity;
import com.ixvivel.android.database.entity.ChatMessage;
import com.ixvivel.android.database.gen.BoardMessageDao;
import com.ixvivel.android.modules.sdk_main.SdkMainActivity;
import com.ixvivel.android.modules.splash.RestartAppService;
import com.ixvivel.android.protocols.entity.SocketAddrEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONObject;

public final class MessageCenterDelegate extends BaseController {

    private int retryLimit = 10;

    /**
     * The queues are filled by onEvent and drained by the pool thread in flushPendingMessages, so
     * concurrent queues let both sides add and poll without a lock.
     */
    ConcurrentLinkedQueue<BoardMessage> boardMessages = new ConcurrentLinkedQueue<>();
    ConcurrentLinkedQueue<ChatMessage> chatMessages = new ConcurrentLinkedQueue<>();

    ConcurrentLinkedQueue<ChatFriendEntity> chatFriends = new ConcurrentLinkedQueue<>();

    /**
     * connecting stops a second connect while one is in flight; every listener callback clears it
     * again.
     */
    boolean connecting = false;
    /**
     * True when the last socket login answered rst 0. The timer passes it as the reconnect flag of
     * the address request.
     */
    boolean loggedIn = false;
    /**
     * Lets only one drain run at a time; the drain clears it when it finishes.
     */
    boolean flushing = false;
    /**
     * Lets only one fetchMessages call run at a time; its result clears it.
     */
    boolean syncing = false;

    public MessageCenterDelegate(BaseActivity activity) {
        super(activity);
    }

    private Handler handler = new Handler();

    @Override
    public void bindView(View view) {
        super.bindView(view);
        if (UserSession.isLoggedIn()) {
            requestSocketAddress(false);
            startReconnectTimer();
        }
    }

    @Override
    public void unbindView() {
        // The timer is cancelled first, so it cannot request a new address after the disconnect
        // below.
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }

        MessageCenterManager.ManagerHolder.getInstance().disconnect();
        // Queued records are written out before the view goes away, so pending notifications are
        // kept.
        flushPendingMessages();
        handler.removeCallbacksAndMessages(null);
        super.unbindView();
    }

    @Override
    public void onEvent(EventWrapper ew) {
        // Events are ignored once the activity is no longer active, including the socket setup
        // below.
        if (null == ew || !isActivityActive()) {
            return;
        }

        switch (ew.getEventCode()) {
            // Connects only when the address is non-null, no connect is in progress and the
            // manager is not already connected.
            case 45185:
                SocketAddrEntity data = (SocketAddrEntity) ew.getData();
                if (connecting) {
                    return;
                }

                if (data != null && !MessageCenterManager.ManagerHolder.getInstance().isConnected() && isActivityActive()) {
                    // Set before connect, so a repeated address event during the handshake returns
                    // at the check above.
                    connecting = true;

                    // The room id is the user id, e.g. address A and user 42 give A?roomId=42.
                    String webSocketUrl = data.getWebSocketAddr() + "?roomId=" + UserSession.getUserId();
                    MessageCenterManager.ManagerHolder.getInstance().connect(webSocketUrl, data.reconnect, new MessageCenterSocket.MessageCenterListener() {
                        @Override
                        public void onConnected(boolean reconnect) {
                            if (isActivityActive()) {
                                // Logged-in users log in with their login name, and anyone else
                                // with the guest name.
                                String login = UserSession.isLoggedIn() ? UserSession.getLoginName() : GuestSession.GuestSessionHolder.getInstance().getGuestName();

                                MessageCenterManager.ManagerHolder.getInstance().sendRequest(login, reconnect, new ResponseHandler() {
                                    @Override
                                    public void onResult(JSONObject result) {
                                        // optInt returns 0 when rst is absent, so such a reply
                                        // counts as a successful login. rst -500 drops the socket,
                                        // and the timer may later request a new address.
                                        int rst = result.optInt("rst");
                                        loggedIn = rst == 0;
                                        if (rst == 0) {
                                            MessageCenterManager.ManagerHolder.getInstance().ready = true;
                                            Logger.logError("MessageCenter", "login success");
                                        } else if (rst == -500) {
                                            // disconnect socket.
                                            MessageCenterManager.ManagerHolder.getInstance().disconnect();
                                        }
                                    }
                                });
                            }

                            // Cleared as soon as the login request is sent, without waiting for
                            // its reply.
                            connecting = false;
                        }

                        @Override
                        public void onDisconnected() {
                            connecting = false;
                        }

                        @Override
                        public void onError() {
                            connecting = false;
                        }
                    });
                }
                break;
            // Socket pushes carry a JSONObject whose cmd, compared case-insensitively, chooses the
            // branch.
            case 49157:
                JSONObject json = (JSONObject) ew.getData();
                String cmd = json.optString("cmd");
                if ("notifyMsg".equalsIgnoreCase(cmd)) {
                    // Missing numeric fields read as 0 and missing strings as empty, through the
                    // org.json opt getters.
                    ChatNotifyInfo msgInfo = null;
                    if (json != null) {
                        msgInfo = new ChatNotifyInfo();
                        msgInfo.cmd = json.optString("cmd");
                        msgInfo.msg = json.optString("msg");
                        msgInfo.userId = json.optInt("userId");
                        msgInfo.userName = json.optString("userName");
                        msgInfo.userImg = json.optString("userImg");
                        msgInfo.toId = json.optInt("toId");
                        msgInfo.toName = json.optString("toName");
                        msgInfo.time = json.optLong("time");
                        msgInfo.level = json.optInt("level");
                    }
                    if (msgInfo != null) {
                        // don't save the messages whose toId == userId
                        if (msgInfo.userId == msgInfo.toId) {
                            return;
                        }

                        // Stored as unread, type 0, and owned by the current user so that queries
                        // by owner find it.
                        ChatMessage incomingMsg = new ChatMessage();
                        incomingMsg.setMsg_type(0);
                        incomingMsg.setMsg(msgInfo.msg);
                        incomingMsg.setFromId(msgInfo.userId);
                        incomingMsg.setToId(msgInfo.toId);
                        incomingMsg.setTime(msgInfo.time);
                        incomingMsg.setHasRead(0);
                        incomingMsg.setOwnerId(UserSession.getUserId());
                        chatMessages.add(incomingMsg);

                        // A friend row built from the sender, so the chat list has the sender's
                        // name, level and avatar.
                        ChatFriendEntity entity = new ChatFriendEntity();
                        entity.setUserId(msgInfo.userId);
                        entity.setOwnerId(UserSession.getUserId());
                        entity.setUserName(msgInfo.userName);
                        entity.setLevel(msgInfo.level);
                        entity.setUserImg(msgInfo.userImg);
                        chatFriends.add(entity);

                        // Removing the pending message before sending it again merges a burst of
                        // notifications into one flush.
                        messageHandler.removeMessages(MSG_SAVE_FLUSH_MESSAGE);
                        messageHandler.sendEmpty(MSG_SAVE_FLUSH_MESSAGE);
                    }
                } else if ("notifyNewMessage".equalsIgnoreCase(cmd)) {
                    // The parsed record is not used further and only triggers the sync; while
                    // syncing is true, further notices are dropped.
                    MessageRecord record = null;
                    if (json != null) {
                        record = new MessageRecord();
                        record.cmd = json.optString("cmd");
                        record.actionType = json.optInt("actionType");
                        record.msgId = json.optString("msgId");
                        record.ts = json.optLong("ts");
                    }
                    if (record != null && !syncing) {
                        syncing = true;
                        // new message coming, sync message now
                        MessageCenterManager.ManagerHolder.getInstance().fetchMessages(new ResponseHandler() {
                            @Override
                            public void onResult(JSONObject result) {
                                syncing = false;
                            }
                        });
                    }
                } else if ("notifyMissNono".equalsIgnoreCase(cmd)) {
                    // Bulletin notice: a board row is queued only when msgData is present, but the
                    // red point is counted in both cases.
                    MessageInfo messageInfo = null;
                    if (json != null) {
                        messageInfo = new MessageInfo();
                        messageInfo.cmd = json.optString("cmd");
                        messageInfo.actionType = json.optInt("actionType");
                        messageInfo.msgId = json.optString("msgId");
                        messageInfo.from = json.optInt("from");
                        messageInfo.to = json.optInt("to");
                        messageInfo.ts = json.optLong("ts");

                        JSONObject msgData = json.optJSONObject("msgData");
                        if (msgData != null) {
                            messageInfo.msgData = new MessageInfo.ExtraInfo();
                            messageInfo.msgData.bulletinType = msgData.optInt("bulletin_type");
                            messageInfo.msgData.bulletinMsg = msgData.optString("bulletin_msg");
                            messageInfo.msgData.jumpUrl = msgData.optString("jump_url");
                        }
                    }

                    if (messageInfo != null) {
                        if (messageInfo.msgData != null) {
                            // save to db
                            BoardMessage boardMessage = new BoardMessage();
                            boardMessage.setMessageId(messageInfo.msgId);
                            boardMessage.setBoardType(messageInfo.msgData.bulletinType);
                            boardMessage.setCreateTime(messageInfo.ts);
                            boardMessage.setContent(messageInfo.msgData.bulletinMsg);
                            boardMessage.setLink(messageInfo.msgData.jumpUrl);
                            boardMessages.add(boardMessage);

                            messageHandler.removeMessages(MSG_SAVE_FLUSH_MESSAGE);
                            messageHandler.sendEmpty(MSG_SAVE_FLUSH_MESSAGE);
                        }

                        // count message
                        RedPointManager instance = RedPointManager.getInstance();
                        // If the red-point manager has not loaded yet, it is loaded and this
                        // notice is not added. Otherwise the board child node is found or created,
                        // incremented and announced with event 3.
                        if (!instance.loaded) {
                            instance.load();
                        } else {
                            RedPointNode boardNode = instance.messageBoxNode.getChild("MessageBoxBoardNode");
                            if (boardNode != null) {
                                boardNode.addNumber();
                            } else {
                                boardNode = new RedPointNode("MessageBoxBoardNode");
                                boardNode.addNumber();
                                instance.messageBoxNode.addChild(boardNode);
                            }
                            instance.postRedPointEvent(3);
                        }
                    }
                } else if ("notifyForceQuit".equalsIgnoreCase(cmd)) {
                    // Forced logout: the session and login params are cleared, a flag is stored,
                    // and the activity finishes before the app restart is requested.
                    SessionInfo sessionInfo = null;
                    if (json != null) {
                        sessionInfo = new SessionInfo();
                        sessionInfo.cmd = json.optString("cmd");
                        sessionInfo.msgId = json.optString("msgId");
                        sessionInfo.ts = json.optLong("ts");
                        JSONObject msgData = json.optJSONObject("msgData");
                        if (msgData != null) {
                            sessionInfo.msgData = new SessionInfo.ErrorInfo();
                            sessionInfo.msgData.textType = msgData.optInt("text_type");
                            sessionInfo.msgData.msgText = msgData.optString("msg_text");
                            sessionInfo.msgData.jumpUrl = msgData.optString("jump_url");
                        }
                    }

                    if (sessionInfo != null) {
                        String forceExitMessageContent = "";
                        // The exit text is stored only when text_type is 10 and the text is
                        // non-empty.
                        if (sessionInfo.msgData != null
                                && sessionInfo.msgData.textType == 10) {
                            forceExitMessageContent = sessionInfo.msgData.msgText;
                        }
                        UserSession.clearUser();
                        UserSession.clearLoginParams();

                        SpHelper.putPreference(getActivity(), "RECEIVE_FORCE_EXIT_MESSAGE", Boolean.TRUE);
                        if (StringUtils.isNotEmpty(forceExitMessageContent)) {
                            SpHelper.putPreference(getActivity(), "FORCE_EXIT_MESSAGE_CONTENT", forceExitMessageContent);
                        }
                        // The cast requires the host activity to be an SdkMainActivity.
                        SdkMainActivity sdkMainActivity = (SdkMainActivity) getActivity();
                        sdkMainActivity.finishActivity();
                        RestartAppService.startRestart(getActivity());
                    }
                }
                break;
            // A ChatMessage posted locally goes through the same queue and coalesced flush as
            // incoming chat.
            case 28680:
                ChatMessage chatMessage = (ChatMessage) ew.getData();
                if (chatMessage != null) {
                    chatMessages.add(chatMessage); //save to db

                    messageHandler.removeMessages(MSG_SAVE_FLUSH_MESSAGE);
                    messageHandler.sendEmpty(MSG_SAVE_FLUSH_MESSAGE);
                }
                break;
            case 45097:
                // Starting the timer again does nothing while one exists.
                startReconnectTimer();
                break;
        }
    }

    private Timer reconnectTimer;
    /**
     * Drains the queues when the flush message arrives and drops it while the activity is
     * inactive; returning true marks each message handled.
     */
    SafeHandler messageHandler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (!isActivityActive()) {
                return true;
            }

            if (message.what == MSG_SAVE_FLUSH_MESSAGE) {
                flushPendingMessages();
            }

            return true;
        }
    });

    static final int MSG_SAVE_FLUSH_MESSAGE = 1001;

    /**
     * Returns at once when all three queues are empty or a drain is already running. Otherwise it
     * drains board messages, chat messages and friends in that order on AsyncTask's shared pool,
     * and posts 28679 if any batch was saved.
     */
    void flushPendingMessages() {
        if (boardMessages.size() == 0 && chatMessages.size() == 0 && chatFriends.size() == 0) return;
        if (flushing) return;
        flushing = true;

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean needNotification = false;
                    int ownerId = UserSession.getUserId(); //current owner id
                    if (boardMessages.size() > 0) {
                        List<BoardMessage> messages = new ArrayList<BoardMessage>();
                        // Polls until the queue is empty. Items added during the loop are either
                        // taken here or left for the follow-up flush.
                        while (true) {
                            BoardMessage msg = boardMessages.poll();
                            if (msg == null) {
                                break;
                            } else {
                                messages.add(msg);
                            }
                        }

                        if (messages.size() > 0) {
                            // save to db
                            MessageCountCalculator.getInstance().save(ownerId, messages);

                            // make sure the message count is less than or equal 1000
                            MessageCountCalculator instance = MessageCountCalculator.getInstance();

                            // Counts the stored board rows of this owner to decide whether to trim
                            // them.
                            int count = (int) QueryBuilder.internalCreate(instance.getDao())
                                    .where(BoardMessageDao.Properties.ownerIdProperty.eq(Integer.valueOf(ownerId)), new WhereCondition[0])
                                    .buildCount()
                                    .count();
                            // Keeps the newest 1000 by createTime. For 1250 rows the query skips
                            // 1000 newest and takes 250, so the 250 oldest are deleted.
                            if (count > 1000) {
                                List msgList = QueryBuilder.internalCreate(instance.getDao())
                                        .where(BoardMessageDao.Properties.ownerIdProperty.eq(Integer.valueOf(ownerId)), new WhereCondition[0])
                                        .offset(1000)
                                        .limit(count - 1000)
                                        .orderDesc(new Property[]{BoardMessageDao.Properties.createTimeProperty})
                                        .build()
                                        .list();
                                instance.getDao().deleteInTx(msgList);
                            }

                            needNotification = true;
                        }
                    }

                    if (chatMessages.size() > 0) {
                        List<ChatMessage> messages = new ArrayList<ChatMessage>();
                        while (true) {
                            ChatMessage msg = chatMessages.poll();
                            if (msg == null) {
                                break;
                            } else {
                                messages.add(msg);
                            }
                        }
                        if (messages.size() > 0) {
                            // save to db
                            List<ChatMessage> chatMessages = ChatMessageStore.getInstance().save(ownerId, messages);

                            // Each saved message adds one to a conversation node keyed by sender.
                            // Sender 7 gives MessageBoxConversation7, under a chat node that is
                            // created if missing.
                            for (final ChatMessage msg : chatMessages) {
                                final int userId = msg.getFromId();
                                final RedPointManager instance = RedPointManager.getInstance();
                                if (!instance.loaded) {
                                    instance.load();
                                } else {
                                    RedPointNode chatNode = instance.messageBoxNode.getChild("MessageBoxChatNode");
                                    if (chatNode == null) {
                                        chatNode = new RedPointNode("MessageBoxChatNode");
                                        instance.messageBoxNode.addChild(chatNode);
                                    }

                                    RedPointNode conversationNode = chatNode.getChild("MessageBoxConversation" + userId);
                                    if (conversationNode != null) {
                                        conversationNode.addNumber();
                                    } else {
                                        conversationNode = new RedPointNode("MessageBoxConversation" + userId);
                                        conversationNode.addNumber();
                                        chatNode.addChild(conversationNode);
                                    }

                                    instance.postRedPointEvent(3);
                                }
                            }
                            // Listeners receive the saved chat messages in event 28681.
                            EventBus.getDefault().post(new EventWrapper(28681, chatMessages));
                            needNotification = true;
                        }
                    }

                    if (chatFriends.size() > 0) {
                        List<ChatFriendEntity> friendsList = new ArrayList<>();
                        while (true) {
                            ChatFriendEntity chatFriend = chatFriends.poll();
                            if (chatFriend == null) {
                                break;
                            } else {
                                friendsList.add(chatFriend);
                            }
                        }
                        if (friendsList.size() > 0) {
                            ChatFriendStore.getInstance().saveFriends(ownerId, friendsList);
                            needNotification = true;
                        }
                    }

                    if (needNotification) {
                        postEvent(28679);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clears the flag and asks for one more flush to pick up records queued during
                // this run. That flush returns at once when the queues are empty, so the cycle
                // stops.
                flushing = false;
                messageHandler.removeMessages(MSG_SAVE_FLUSH_MESSAGE);
                messageHandler.sendEmpty(MSG_SAVE_FLUSH_MESSAGE);
            }
        });
    }

    /**
     * Static and stateless: each call builds a new SocketAddrApi. The reconnect flag is passed
     * through to the request.
     */
    static void requestSocketAddress(boolean reconnect) {
        Logger.logError("MessageCenter", "start getSocketAddr. reconnect:" + reconnect);
        SocketAddrApi api = new SocketAddrApi();
        api.requestSocketAddr(reconnect);
    }

    /**
     * Creates the timer only once, because a non-null timer makes repeat calls do nothing. It
     * first fires after five seconds and then every five seconds on its own thread.
     */
    private void startReconnectTimer() {
        if (reconnectTimer == null) {
            reconnectTimer = new Timer("Timer-CheckMCSocketConnection");
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A new address is requested only when no connect is in progress, the socket
                    // is down and a user is logged in.
                    if (!connecting
                            && !MessageCenterManager.ManagerHolder.getInstance().isConnected()
                            && UserSession.isLoggedIn()) {
                        Logger.logError("MessageCenter", "reconnect socket by timer.");
                        requestSocketAddress(loggedIn);
                    }
                }
            }, 5 * 1000, 5 * 1000);
        }
    }
}
