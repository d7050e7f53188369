/*
 * Connects a live-room screen's public chat list to the shared ChatRoomSocketManager singleton.
 * bindView wraps the RecyclerView in a ChatRoomView and registers it with the manager, onStart
 * asks the manager to connect, and onEvent routes event-bus codes to connect, reconnect, timer,
 * message and user-reload actions. On destroy, up to the last 50 displayed messages are copied
 * into the manager's pendingBodies. The view registration is dropped only if it still points at
 * this delegate's view. The needLoadUser flag joins a two-step reload: one event sets it and
 * requests the login user, and a later event carrying that user clears it and reconnects.
 */
package com.ixvivel.android.modules.liveroom.publicchat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.android.protocols.entity.SocketAddrEntity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;

import tornevel.ChatRoomSocketManager;
import tornevel.ChatRoomView;
import tornevel.GiftMessage;
import tornevel.GiftSender;
import tornevel.LiveRoomStateBridge;
import tornevel.MessageBody;
import tornevel.NobleConfigManager;
import tornevel.RoomChatMessage;
import tornevel.SafeHandler;
import tornevel.UserApi;
import tornevel.UserSession;

import org.json.JSONObject;

public class PublicChatDelegate extends LiveRoomStateBridge {

    private GiftSender socketConnector = new GiftSender();

    /**
     * Only while this is true does the event carrying a loaded user trigger a reconnect; it is
     * cleared there and in resetChatState.
     */
    private boolean needLoadUser = false;  // 标志是否需要重新加载当前登陆用户

    private SafeHandler messageQueue = new SafeHandler();

    /**
     * Created in bindView, and the chat and gift branches of onEvent call it directly, so bindView
     * must run before those events arrive.
     */
    private ChatRoomView chatAdapter;
    /**
     * Filled during super.bindView, which runs before chatAdapter is built from it.
     */
    @Bind(R.id.public_chat_view)
    RecyclerView publicChatView;

    public PublicChatDelegate(BaseActivity activity) {
        super(activity);
    }

    @Override
    public final void bindView(View rootView) {
        super.bindView(rootView);
        // 封装显示的view
        chatAdapter = new ChatRoomView(getActivity(), publicChatView);
        ChatRoomSocketManager manager = ChatRoomSocketManager.getInstance();
        ChatRoomView view = chatAdapter;
        if (view != null) {
            manager.chatRoomView = view;
        }
    }

    @Override
    public final void onDestroy() {
        // Replaces the manager's pendingBodies with this screen's messages; clearing first means
        // an empty list leaves pendingBodies empty.
        if (chatAdapter != null && chatAdapter.adapter != null) {
            ChatRoomSocketManager manager = ChatRoomSocketManager.getInstance();
            ArrayList<MessageBody> messages = chatAdapter.adapter.messages;
            manager.pendingBodies.clear();
            if (messages != null && messages.size() > 0) {
                // 只保留最近50条消息
                if (messages.size() > 50) {
                    manager.pendingBodies.addAll(messages.subList(messages.size() - 50, messages.size()));
                } else {
                    manager.pendingBodies.addAll(messages);
                }
            }
        }
        // Unregisters only if the manager still holds this view, so a view registered later by
        // another delegate is left in place.
        if (chatAdapter != null && ChatRoomSocketManager.getInstance().chatRoomView == chatAdapter) {
            ChatRoomSocketManager.getInstance().chatRoomView = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ChatRoomSocketManager.getInstance().connectRoom();
    }

    @Override
    public final void onEvent(EventWrapper wrapper) {
        if (wrapper == null) {
            return;
        }

        // Every later branch may assume a ready activity, since events are dropped otherwise.
        if (!isActivityReady()) {
            return;
        }

        int code = wrapper.getEventCode();
        if (code == 45135) {
            // Room id and socket address are set first so that connectRoom uses them.
            ChatRoomSocketManager.getInstance().roomId = getCurrentUserId();
            ChatRoomSocketManager.getInstance().socketAddr = (SocketAddrEntity) wrapper.getData();
            ChatRoomSocketManager.getInstance().connectRoom();
            ChatRoomSocketManager.getInstance().startReconnectTimer();
        } else if (code == 49153) {
            JSONObject data = (JSONObject) wrapper.getData();
            ChatRoomSocketManager.getInstance().handleMessage(data);
        } else if (code == 45097) {
            // Reconnects only when live info exists and no connection is in progress; the timer is
            // stopped and started again, so it restarts.
            if (hasLiveInfo() && !ChatRoomSocketManager.getInstance().connecting) {
                ChatRoomSocketManager.reconnectSocket();
                ChatRoomSocketManager.getInstance().stopReconnectTimer();
                ChatRoomSocketManager.getInstance().startReconnectTimer();
            }
        } else if (code == 8207) {
            ChatRoomSocketManager.getInstance().stopReconnectTimer();
        } else if (code == 49155) {
            RoomChatMessage message = (RoomChatMessage) wrapper.getData();
            chatAdapter.onChat(message);

        } else if (code == 49156) {
            GiftMessage message = (GiftMessage) wrapper.getData();
            chatAdapter.onGift(message);
        } else if (code == 8212) {
            ChatRoomSocketManager.getInstance().clearMessages();
        } else if (code == 53249) {
            // Marks that the next loaded user should trigger a reconnect; the noble cache is
            // cleared and reloaded before the user is requested.
            needLoadUser = true;
            // 清除Nobles缓存
            NobleConfigManager.Holder.getInstance().clearNobleCache();
            NobleConfigManager.Holder.getInstance().ensureNobleConfig();
            if (UserSession.isLoggedIn()) {
                // 加载用户信息
                UserApi api = new UserApi();
                api.loadLoginUser(UserSession.getUserId());
            }
        } else if (code == 45131) {

            // 保证资料加载成功并且resume状态依然存在
            if ((LoginUserEntity) wrapper.getData() != null && needLoadUser && this.isActivityReady()) {
                needLoadUser = false;
                ChatRoomSocketManager.reconnectSocket();
                // If connecting after the reconnect, requests the gift list for the current id;
                // otherwise turns off the address's reconnect flag and starts the retry timer.
                if (ChatRoomSocketManager.getInstance().connecting) {
                    GiftSender.requestGiftList(getCurrentUserId());
                } else {
                    ChatRoomSocketManager manager = ChatRoomSocketManager.getInstance();
                    if (manager.socketAddr != null) {
                        manager.socketAddr.reconnect = false;
                    }
                    ChatRoomSocketManager.getInstance().startReconnectTimer();
                }
            }
        } else if (code == 8280) {
            if (!isActivityReady() || chatAdapter == null) {
                return;
            }
            int position = (Integer) wrapper.getData();
        }

        // Runs after the chain for any code that did not return early, so these codes stop the
        // timer in addition to any branch above.
        if (code == 8207 || code == 24577 || code == 24579) {
            ChatRoomSocketManager.getInstance().stopReconnectTimer();
        }
    }

    /**
     * Pauses the shared socket; the chat list itself is not touched here.
     */
    public static void clearChat() {
        ChatRoomSocketManager.getInstance().pauseSocket();
    }

    /**
     * Stops only the shared reconnect timer.
     */
    public static void disconnectChat() {
        ChatRoomSocketManager.getInstance().stopReconnectTimer();
    }

    /**
     * Resets the shared manager and drops any pending user reload, so a later loaded-user event
     * will not reconnect.
     */
    public final void resetChatState() {
        ChatRoomSocketManager.getInstance().resetState();
        needLoadUser = false;
    }
}
