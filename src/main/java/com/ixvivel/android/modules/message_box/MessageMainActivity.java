/*
 * Shows the message box as one list: an optional message-board row, then one row per chat friend.
 * Rows are built by an AsyncTask in reloadMessages and handed back to showMessages on the main
 * thread, which fills the adapter or shows the empty state. Unread counts come from the red-point
 * tree. Swipe refresh, the retry button and certain bus events all call reloadMessages.
 * reloadMessages cancels any running load first, so only the newest load fills the list.
 */
package com.ixvivel.android.modules.message_box;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.supportn.v4.widget.MySwipeRefreshLayout;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;
import com.ixvivel.android.database.entity.BoardMessage;
import com.ixvivel.android.database.entity.ChatFriendEntity;
import com.ixvivel.android.database.entity.ChatMessage;
import com.ixvivel.android.database.gen.BoardMessageDao;
import com.ixvivel.android.database.gen.ChatFriendEntityDao;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tornevel.ChatFriendStore;
import tornevel.ChatFriendSyncDelegate;
import tornevel.BaseListAdapter;
import tornevel.ChatMessageStore;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import tornevel.MessageCountCalculator;
import tornevel.Logger;
import tornevel.BaseViewHandler;
import tornevel.RedPointManager;
import tornevel.RefreshLoadMoreHelper;
import tornevel.SdkManager;
import tornevel.ServerUrls;
import tornevel.SpanBuilder;
import tornevel.AppLogReporter;
import tornevel.StringUtils;
import tornevel.BoldStyleSpan;
import tornevel.TimeUtils;
import tornevel.UserSession;
import tornevel.ViewHolderHelper;

public class MessageMainActivity extends BaseActivity {

    /**
     * These fields are filled by MessageMainActivity$$ViewBinder. onCreate uses them right after
     * super.onCreate, so binding must be complete by then.
     */
    @Bind(R.id.yd)
    MySwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.un)
    RecyclerView recyclerView;
    BaseListAdapter<Item> adapter;
    private ChatFriendSyncDelegate headerHelper;
    private RefreshLoadMoreHelper refreshHelper;

    /**
     * Holds the single load in flight. reloadMessages replaces it, and cancelLoadTask and
     * onDestroy clear it.
     */
    private AsyncTask<Integer, Integer, List<Item>> loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.bx);

        recyclerView.setHasFixedSize(true);
        WrapLinearLayoutManager llsManager = new WrapLinearLayoutManager((byte) 0);
        recyclerView.setLayoutManager(llsManager);

        adapter = new BaseListAdapter<Item>(activityContext) {

            @Override
            public int getItemLayoutId() {
                return R.layout.es;
            }

            @Override
            public void bind(ViewHolderHelper helper, Item data, int position) {
                // Picks the avatar in priority order. A drawable id above zero wins, as set for
                // the board row. Otherwise a non-empty URL is loaded at 200x200, as for chat rows.
                // If neither is set, the default drawable is used.
                if (data != null) {
                    if (data.imageRes > 0) {
                        helper.setImageRes(R.id.jt, data.imageRes);
                    } else if (StringUtils.isNotEmpty(data.imageUrl)) {
                        ImageView imageView = (ImageView) helper.getView(R.id.jt);
                        SdkManager.getService().loadImage(MessageMainActivity.this, ServerUrls.buildResizedImageUrl(data.imageUrl, 200, 200), imageView);
                    } else {
                        helper.setImageRes(R.id.jt, R.drawable.p0);
                    }
                    helper.setText(R.id.rl, data.title);
                    // A time of zero hides the time label. For example, a chat friend with no last
                    // message keeps time 0 and shows no time.
                    if (data.time > 0) {
                        helper.setText(R.id.a06, TimeUtils.formatTimeAgo(data.time));
                        helper.setVisible(R.id.a06, true);
                    } else {
                        helper.setVisible(R.id.a06, false);
                    }
                    helper.setText(R.id.ds, data.content);
                    {
                        TextView view = (TextView) helper.getView(R.id.uo);
                        int count = data.unreadCount;
                        // Uses the same cap as the badge elsewhere: 5 shows "5", and 120 shows
                        // "99+". A count of zero hides the badge.
                        if (count > 0) {
                            view.setVisibility(View.VISIBLE);
                            view.setText(count >= 100 ? "99+" : String.valueOf(count));
                            if (data.isTop) {
                                view.setBackground(MessageMainActivity.this.getResources()
                                        .getDrawable(R.drawable.m));
                            } else {
                                view.setBackground(MessageMainActivity.this.getResources()
                                        .getDrawable(R.drawable.p));
                            }
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                    helper.setVisible(R.id.en, data.isTop);
                    if (data.isVerified) {
                        helper.setVisible(R.id.xw, true);
                    } else {
                        helper.setVisible(R.id.xw, false);
                    }
                }
            }
        };
        adapter.itemClickListener = new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the board row reacts to a tap. Chat rows, of type 4, do nothing here.
                Item data = adapter.getItem(position);
                // type 3 is the message board entry
                if (data != null && data.type == 3) {
                    startActivity(new Intent(getBaseContext(), MsgBoardActivity.class));
                    AppLogReporter.reportClickEvent(MessageMainActivity.this, null, "me", "message", "miss nono", null, null);
                }
            }
        };
        recyclerView.setAdapter(adapter);

        // The list has no paging, since loadItems returns every row at once. So load-more does
        // nothing and the end is marked as reached up front, and pulling to refresh reloads the
        // whole list.
        refreshHelper = new RefreshLoadMoreHelper();
        refreshHelper.setSwipeLayout(swipeRefreshLayout);
        refreshHelper.setRecyclerView(recyclerView);
        refreshHelper.setRefreshListener(new RefreshLoadMoreHelper.RefreshListener() {
            @Override
            public void onRefresh() {
                reloadMessages();
            }
        });
        refreshHelper.setLoadMoreListener(new RefreshLoadMoreHelper.LoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        refreshHelper.setReachedEnd(true);
        attachLoadingLayout(swipeRefreshLayout, new BaseViewHandler() {
            @Override
            public void setupEmptyView(View v) {
                if (v != null) {
                    TextView textView = (TextView) v.findViewById(R.id.fa);
                    ImageView imageView = (ImageView) v.findViewById(R.id.f9);
                    if (textView != null) {
                        textView.setText(MessageMainActivity.this.getResources().getString(R.string.nn));
                    }
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.hv);
                    }
                }
            }

            @Override
            public void setupRetryView(View v) {

                if (v != null) {
                    View retryView = v.findViewById(R.id.kh);
                    if (retryView != null) {
                        retryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry button switches back to the loading view before
                                // reloading, and showMessages then replaces it with content or the
                                // empty view.
                                showLoadingState();
                                reloadMessages();
                            }
                        });
                    }
                }
            }
        });
        // The initial order is loading view first, then the header helper bound to the content
        // view, then the first load.
        showLoadingState();
        headerHelper = new ChatFriendSyncDelegate(this);
        headerHelper.bindView(contentView);
        reloadMessages();
    }


    /**
     * Synchronized together with showMessages. Cancelling the previous task stops a slower, older
     * load from overwriting a newer result.
     */
    final synchronized void reloadMessages() {
        cancelLoadTask();

        loadTask = new AsyncTask<Integer, Integer, List<Item>>() {

            @Override
            protected List<Item> doInBackground(Integer... params) {
                return loadItems();
            }

            @Override
            protected void onPostExecute(List<Item> messages) {
                if (isCancelled()) {
                    Logger.logErrorWithCaller("onPostExecute cancel");
                } else {
                    showMessages(messages);
                }
            }

            // Runs on the background thread. It returns null when cancelled before starting or
            // when any step throws, and showMessages treats null the same as an empty list.
            private List<Item> loadItems() {
                if (isCancelled()) {
                    Logger.logErrorWithCaller("doInBackground cancel");
                    return null;
                }
                List<Item> items;
                try {
                    items = new ArrayList<>();
                    int ownerId = UserSession.getUserId();
                    { // Board
                        int unreadCount = 0;
                        RedPointManager redPointManager = RedPointManager.InstanceHolder.getInstance();
                        RedPointNode node;
                        // If the red-point data has not been loaded yet, this call only starts a
                        // load, and the board count stays 0 on this pass. The next reload can pick
                        // up the real number.
                        if (!redPointManager.loaded) {
                            redPointManager.load();
                            node = null;
                        } else {
                            node = redPointManager.messageBoxNode.getChild("MessageBoxBoardNode");
                        }
                        if (node != null) {
                            unreadCount = node.getNumber();
                        }
                        MessageCountCalculator.Holder.getInstance();
                        // Fetches only the newest board message for the current user: it filters
                        // by owner, orders by create time descending and limits the result to 1.
                        List<?> boardMessages = QueryBuilder.internalCreate(MessageCountCalculator.getDao())
                                .where(BoardMessageDao.Properties.ownerIdProperty.eq(ownerId), new WhereCondition[0])
                                .offset(0).limit(1)
                                .orderDesc(new Property[]{BoardMessageDao.Properties.createTimeProperty})
                                .build().list();
                        BoardMessage topMessage = null;
                        if (boardMessages != null && boardMessages.size() > 0) {
                            topMessage = (BoardMessage) boardMessages.get(0);
                        }
                        // The board row appears only when at least one board message exists. Its
                        // time and preview text come from that newest message.
                        if (topMessage != null) {
                            Item item = new Item();
                            item.type = 3;
                            item.imageRes = R.drawable.rl;
                            item.title = buildSpan(getString(R.string.no));
                            item.unreadCount = unreadCount;
                            item.time = topMessage.getCreateTime();
                            item.content = topMessage.getContent();
                            items.add(item);
                        }
                    }
                    sortItems(items);
                    List<Item> readList = new ArrayList<>();
                    List<Item> unreadList = new ArrayList<>();
                    { // Chat
                        ChatFriendStore.Holder.getInstance();
                        List<ChatFriendEntity> chatFriends = QueryBuilder.internalCreate(ChatFriendStore.getDao())
                                .where(ChatFriendEntityDao.Properties.ownerIdProperty.eq(ownerId), new WhereCondition[0])
                                .build().list();
                        // Each friend's unread count is read from the conversation node under the
                        // chat node, keyed by friend id. For friend 42, the key is
                        // "MessageBoxConversation42". The count stays 0 when the red-point data is
                        // not loaded or either node is missing.
                        for (ChatFriendEntity eachFriend : chatFriends) {
                            int unreadCount = 0;
                            RedPointManager redPointManager = RedPointManager.InstanceHolder.getInstance();
                            int friendId = eachFriend.getUserId();
                            RedPointNode node;
                            if (!redPointManager.loaded) {
                                redPointManager.load();
                                node = null;
                            } else if (redPointManager.messageBoxNode.getChild("MessageBoxChatNode") != null) {
                                node = redPointManager.messageBoxNode.getChild("MessageBoxChatNode")
                                        .getChild("MessageBoxConversation" + friendId);
                            } else {
                                node = null;
                            }
                            if (node != null) {
                                unreadCount = node.getNumber();
                            }
                            Item item = new Item();
                            item.type = 4;
                            item.userId = eachFriend.getUserId();
                            item.imageUrl = eachFriend.getUserImg();
                            item.title = buildSpan(eachFriend.getUserName());
                            // A user type of 1 turns on the verified marker that the row binder
                            // shows.
                            item.isVerified = eachFriend.getUserType() == 1;
                            item.unreadCount = unreadCount;
                            ChatMessageStore.Holder.getInstance();
                            // When a friend has no messages, content stays null and time stays 0,
                            // so the row sorts last among its group.
                            ChatMessage chatMessage = ChatMessageStore.getLastMessage(ownerId, eachFriend.getUserId(), ownerId);
                            if (chatMessage != null) {
                                item.content = chatMessage.getMsg();
                                item.time = chatMessage.getTime();
                            }
                            // Whether a row goes in the unread group depends on the last message's
                            // hasRead flag, not on the red-point count. A row with no last message
                            // counts as read.
                            if (chatMessage != null && chatMessage.getHasRead() == 0) {
                                unreadList.add(item);
                            } else {
                                readList.add(item);
                            }
                        }
                    }
                    sortItems(readList);
                    sortItems(unreadList);
                    // Prepending the unread group gives the final order: board row, unread chats
                    // newest first, then read chats newest first. For example, unread chats at
                    // times 5 and 9 and a read chat at 7 give [board, 9, 5, 7].
                    readList.addAll(0, unreadList);
                    items.addAll(readList);
                } catch (Exception e) {
                    e.printStackTrace();
                    items = null;
                }
                return items;
            }

            // Sorts newest first by time. Collections.sort is stable, so rows with equal times
            // keep their query order.
            private void sortItems(List<Item> items) {
                Collections.sort(items, new Comparator<Item>() {
                    @Override
                    public int compare(Item lhs, Item rhs) {
                        if (lhs.time > rhs.time) {
                            return -1;
                        } else if (lhs.time < rhs.time) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }

            // Wraps the whole string in a bold span. A null or empty string yields an empty
            // builder rather than failing.
            private SpanBuilder buildSpan(String string) {
                SpanBuilder spanBuilder = new SpanBuilder();
                if (!TextUtils.isEmpty(string)) {
                    spanBuilder.appendWithSpan(string, new BoldStyleSpan());
                }
                return spanBuilder;
            }
        };
        loadTask.execute();
    }

    /**
     * Called from onPostExecute on the main thread. It does nothing once the activity is no longer
     * created, which keeps a late result off a torn-down screen.
     */
    private synchronized void showMessages(List<Item> items) {
        if (!isCreated()) {
            return;
        }
        // The refresh spinner is stopped only when the helper's state equals 256. In other states,
        // it is left as is.
        if (refreshHelper != null && refreshHelper.state == 256) {
            refreshHelper.finishRefresh();
        }
        if (items != null && items.size() > 0) {
            showContentState();
            if (adapter != null) {
                adapter.setItems(items);
            }
        } else {
            showEmptyState();
        }
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            // cancel(true) may interrupt the background thread. Clearing the field lets the next
            // reloadMessages start fresh.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a load that finishes after destruction from calling showMessages.
        cancelLoadTask();
    }

    @Override
    public final void onBusEvent(EventWrapper wrapper) {
        // Events are ignored until the activity reports it is created, so no reload starts before
        // onCreate has set up the adapter and views.
        if (!isCreated()) {
            return;
        }
        if (wrapper != null) {
            int eventCode = wrapper.getEventCode();
            switch (eventCode) {
                case 28679:
                case 28682:
                case 45262:
                    reloadMessages();
                    break;
                case 24582: {
                    // This event code reloads only when its arg1 is 3. Other arg1 values are
                    // ignored.
                    if (wrapper.arg1 == 3) {
                        reloadMessages();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.er;
    }

    /**
     * One list row, filled by loadItems and read by the adapter's bind. A type of 3 is the board
     * row, and 4 is a chat friend.
     */
    public static final class Item {
        public int type;

        public int userId;

        public String imageUrl;
        public boolean isVerified = false;

        /**
         * When above zero, this takes precedence over imageUrl in bind.
         */
        public int imageRes;

        public SpanBuilder title;

        public long time;
        public String content;

        public int unreadCount;
        /**
         * Selects the badge background and shows the marker view in bind. loadItems never sets it,
         * so it keeps its default of false.
         */
        public boolean isTop = false;
    }

}
