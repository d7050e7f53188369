/*
 * Pages through the current user's matched users from the server and saves them as the local
 * chat-friend list. syncPage requests one page, and its callback adds that page's new users to
 * matchUsers, then requests the next page. The chain continues until a page comes back null or
 * empty. That final callback clears red-point badges for conversations with users who are not in
 * the collected list, stores the friends and posts an event. onComplete throws away the progress
 * and, while retries remain, starts again from page 1. page, syncStatus, retryCount and matchUsers
 * are shared between the calls of one sync run, and bindView resets them.
 */
package tornevel;

import android.text.TextUtils;
import android.view.View;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;
import com.ixvivel.android.database.entity.ChatFriendEntity;
import com.ixvivel.android.protocols.entity.MatchUserEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChatFriendSyncDelegate extends BaseController {
    /**
     * Next page to request; starts at 1 and goes up by one after each non-empty page.
     */
    int page;
    /**
     * 0 while paging is in progress, set to 1 once the terminating empty page is handled.
     */
    int syncStatus;
    /**
     * Attempts left; each onComplete decrements it and restarts only while it stays above zero.
     * From 3 that allows two restarts (3→2, 2→1) before it stops at 0.
     */
    int retryCount;
    /**
     * Users gathered so far in this run, without duplicate positive user ids.
     */
    List<MatchUserEntity> matchUsers;

    /**
     * The starting values here are set again by bindView, so every bind begins a fresh run.
     */
    public ChatFriendSyncDelegate(BaseActivity activity) {
        super(activity);
        this.page = 1;
        this.syncStatus = 0;
        this.retryCount = 3;
        this.matchUsers = new ArrayList<>();
    }

    @Override
    public final void bindView(View view) {
        super.bindView(view);
        Logger.logInfo("SyncChatFriendsDelegate", "startSync");
        // Reset before syncing so a rebind never continues a previous run's page or retry count.
        this.page = 1;
        this.syncStatus = 0;
        this.retryCount = 3;
        this.matchUsers = new ArrayList<>();
        // The first request goes out as soon as the view is bound; later pages are chained from
        // the callback.
        this.syncPage();
    }

    @Override
    public final void unbindView() {
        super.unbindView();
    }

    final void syncPage() {
        Logger.logInfo("SyncChatFriendsDelegate", "try syn page " + this.page);
        (new UserApi()).loadMatchedUsers(UserSession.getAccessToken(), UserSession.getUserId(), this.page, new UserApi.MatchedUsersCallback() {
            @Override
            public void onLoaded(List<MatchUserEntity> users) {
                // Results that arrive after the activity is inactive are dropped, which also stops
                // the page chain.
                if (ChatFriendSyncDelegate.this.isActivityActive()) {

                    if (users != null && users.size() > 0) {

                        if (users != null) {
                            ChatFriendSyncDelegate delegate = ChatFriendSyncDelegate.this;
                            List<MatchUserEntity> knownUsers = delegate.matchUsers;

                            // Drop users of this page that were already collected
                            if (knownUsers != null) {
                                // For each known user, the whole new page is scanned. Entries
                                // whose user_id is 0 or less never count as duplicates, so they
                                // are always appended.
                                for (MatchUserEntity known : knownUsers) {
                                    Iterator<MatchUserEntity> localIterator = users.iterator();

                                    while (localIterator.hasNext()) {
                                        MatchUserEntity matchUserEntity = localIterator.next();
                                        if (matchUserEntity.user_id > 0 && matchUserEntity.user_id == known.user_id) {
                                            localIterator.remove();
                                        }
                                    }
                                }
                            }

                            if (delegate.matchUsers == null) {
                                delegate.matchUsers = new ArrayList<>();
                            }

                            delegate.matchUsers.addAll(users);
                        }

                        // Each non-empty page triggers the next request, so paging stops only when
                        // the server returns a null or empty page.
                        ChatFriendSyncDelegate.this.page++;
                        ChatFriendSyncDelegate.this.syncPage();
                    } else {
                        // A null or empty page ends paging, and everything below runs once per
                        // completed run.
                        ChatFriendSyncDelegate.this.syncStatus = 1;
                        RedPointManager manager = RedPointManager.InstanceHolder.getInstance();
                        List<Integer> chatUserIds = null;

                        // If the red-point tree is not loaded yet, a load is started and
                        // chatUserIds stays null, so this run skips badge cleanup.
                        if (!manager.loaded) {
                            manager.load();
                        } else {
                            RedPointNode chatNode = manager.messageBoxNode.getChild("MessageBoxChatNode");
                            if (chatNode != null && chatNode.getChildNodes() != null) {
                                List<RedPointNode> childNodes = chatNode.getChildNodes();
                                chatUserIds = new ArrayList<>();
                                for (RedPointNode redPointNode : childNodes) {
                                    // A key such as "MessageBoxConversation42" splits into ["",
                                    // "42"] and gives id 42. Keys without the marker or with a
                                    // non-digit suffix are skipped.
                                    String[] split = redPointNode.getKey().split("MessageBoxConversation");
                                    if (split.length == 2 && !TextUtils.isEmpty(split[1]) && TextUtils.isDigitsOnly(split[1])) {
                                        chatUserIds.add(Integer.valueOf(split[1]));
                                    }
                                }
                            }
                        }

                        if (chatUserIds != null) {
                            // Keep only conversations with users that are no longer chat friends
                            if (ChatFriendSyncDelegate.this.matchUsers != null) {
                                for (MatchUserEntity user : ChatFriendSyncDelegate.this.matchUsers) {
                                    Iterator<Integer> it = chatUserIds.iterator();

                                    while (it.hasNext()) {
                                        Integer chatUserId = it.next();
                                        if (user.user_id == chatUserId.intValue()) {
                                            it.remove();
                                        }
                                    }
                                }
                            }

                            // Here chatUserIds holds only ids with a conversation badge but no
                            // matching collected user.
                            for (Integer chatUserId : chatUserIds) {
                                RedPointManager redPointManager = RedPointManager.InstanceHolder.getInstance();
                                int userId = chatUserId;
                                if (!redPointManager.loaded) {
                                    redPointManager.load();
                                    continue;
                                }
                                RedPointNode chatNode = redPointManager.messageBoxNode.getChild("MessageBoxChatNode");
                                // A badge is removed only when both the chat node and that
                                // conversation's node report a positive count. Event 3 is posted
                                // once per removed node.
                                if (chatNode != null && chatNode.getNumber() > 0) {
                                    RedPointNode conversationRedPointNode = chatNode.getChild("MessageBoxConversation" + userId);
                                    if (conversationRedPointNode != null && conversationRedPointNode.getNumber() > 0) {
                                        chatNode.removeChild(conversationRedPointNode);
                                        redPointManager.postRedPointEvent(3);
                                    }
                                }
                            }
                        }

                        // Each collected user becomes a ChatFriendEntity owned by the current
                        // user, and staff users get user type 1 while all others get 0.
                        List<ChatFriendEntity> friends = new ArrayList<>();
                        for (MatchUserEntity user : ChatFriendSyncDelegate.this.matchUsers) {
                            ChatFriendEntity chatFriend = new ChatFriendEntity();
                            chatFriend.setOwnerId(UserSession.getUserId());
                            chatFriend.setUserId(user.user_id);
                            chatFriend.setUserImg(user.avatar);
                            chatFriend.setUserName(user.loginname);
                            chatFriend.setLevel(user.level);
                            chatFriend.setMedals(MedalManager.joinIds(user.medals));
                            chatFriend.setUserType(user.isStaff() ? 1 : 0);
                            friends.add(chatFriend);
                        }
                        // The whole list is saved under the current user id, and then event 45262
                        // is posted.
                        ChatFriendStore.Holder.getInstance().saveFriends(UserSession.getUserId(), friends);
                        postEvent(45262);
                        Logger.logInfo("SyncChatFriendsDelegate", "syn success");
                    }
                }
            }

            @Override
            public void onComplete() {
                // Like onLoaded, this does nothing once the activity is inactive, so no retry
                // happens in that case.
                if (ChatFriendSyncDelegate.this.isActivityActive()) {
                    // All collected users and the page counter are discarded, so a retry starts
                    // over from page 1 rather than resuming.
                    ChatFriendSyncDelegate.this.matchUsers.clear();
                    ChatFriendSyncDelegate.this.page = 1;
                    ChatFriendSyncDelegate.this.syncStatus = 0;
                    Logger.logInfo("SyncChatFriendsDelegate", "syn fail");
                    --ChatFriendSyncDelegate.this.retryCount;
                    if (ChatFriendSyncDelegate.this.retryCount > 0) {
                        ChatFriendSyncDelegate.this.syncPage();
                    }

                }
            }
        });
    }
}
