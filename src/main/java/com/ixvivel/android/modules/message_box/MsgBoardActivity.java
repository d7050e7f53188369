package com.ixvivel.android.modules.message_box;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.supportn.v7.widget.WrapLinearLayoutManager;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.database.entity.BoardMessage;
import com.ixvivel.android.database.gen.BoardMessageDao;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import tornevel.MessageCountCalculator;
import tornevel.NumberFormatter;
import tornevel.RedPointManager;
import tornevel.StringUtils;
import tornevel.UserSession;

/**
 * Message board screen. It loads the current user's board messages off the main thread, passes the
 * unread ones to MessageCountCalculator, clears the board red point and lists read rows before
 * unread rows.
 */
public class MsgBoardActivity extends BaseActivity {

    @Bind(R.id.un)
    RecyclerView recyclerView;

    MsgBoardAdapter adapter;

    /**
     * Filled on a worker thread by the initial load and read back in its onPostExecute. Both lists
     * are cleared before each split.
     */
    List<BoardMessage> unreadMessages = new ArrayList<>();
    List<BoardMessage> readMessages = new ArrayList<>();

    /**
     * These flags stop overlapping tasks from starting. Each flag is reset only in its own task's
     * onPostExecute.
     */
    boolean loadingMessages = false;
    boolean loadingMoreMessages = false;

    private NewMessageDelegate newMessageDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.no);

        recyclerView.setHasFixedSize(true);
        final WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager((byte) 0);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MsgBoardAdapter(this);
        adapter.listener = new MsgBoardAdapter.OnMessageClickListener() {
            @Override
            public final void onMessageClick(BoardMessage message) {
                // A message with no link does nothing when clicked.
                if (message != null && StringUtils.isNotEmpty(message.getLink())) {
                    String urlAddr = message.getLink();
                    Uri uri = Uri.parse(urlAddr);
                    String scheme = uri.getScheme();
                    // Web links open in BrowserActivity. The return keeps the room branch from
                    // being checked. Schemes other than http, https and room are ignored.
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        startActivity(BrowserActivity.buildIntent(MsgBoardActivity.this, urlAddr));
                        return;
                    }
                    if ("room".equals(scheme)) {
                        // getQueryParameter gives null when the parameter is absent, so this check
                        // guards the trim() below.
                        if (!TextUtils.isEmpty(uri.getQueryParameter("user_id"))) {
                            String userIdStr = uri.getQueryParameter("user_id").trim();
                            // Rechecked after trim so a value of only spaces launches nothing. A
                            // non-numeric id becomes 0 through parseIntWithDefault.
                            if (StringUtils.isNotEmpty(userIdStr)) {
                                LiveRoomActivity.launchRoomById(MsgBoardActivity.this,
                                        NumberFormatter.parseIntWithDefault(userIdStr, 0));
                            }
                        }
                    }
                }
            }
        };
        recyclerView.setAdapter(adapter);
        newMessageDelegate = new NewMessageDelegate(this, new NewMessageDelegate.NewMessageListener() {
            @Override
            public final void onNewMessageClick() {
                // Taps are ignored while an earlier load-more task is still running.
                if (!loadingMoreMessages) {
                    loadingMoreMessages = true;
                    new AsyncTask<Integer, Integer, List<BoardMessage>>() {
                        @Override
                        protected List<BoardMessage> doInBackground(Integer... params) {
                            MessageCountCalculator.Holder.getInstance();
                            int userId = UserSession.getUserId();
                            // Fetches only this user's rows with hasRead 0, ordered by createTime
                            // and capped at 1000.
                            List<BoardMessage> unreadBoardMessages = QueryBuilder
                                    .internalCreate(MessageCountCalculator.getDao())
                                    .where(BoardMessageDao.Properties.ownerIdProperty.eq(Integer.valueOf(userId)),
                                            BoardMessageDao.Properties.hasReadProperty.eq(0))
                                    .offset(0)
                                    .limit(1000)
                                    .orderDesc(
                                            BoardMessageDao.Properties.createTimeProperty
                                            ).build().list();
                            MessageCountCalculator.Holder.getInstance();
                            MessageCountCalculator.updateUnreadMessages(unreadBoardMessages);
                            RedPointManager.getInstance().clearMessageBoxBoard();
                            return unreadBoardMessages;
                        }

                        @Override
                        protected void onPostExecute(List<BoardMessage> boardMessages) {
                            // Reset before the isCreated check so the flag clears even when the
                            // screen is gone.
                            loadingMoreMessages = false;

                            // The activity may have been torn down while the query ran.
                            if (isCreated() && adapter != null) {
                                // new messages are appended in reverse query order
                                if (boardMessages != null && boardMessages.size() != 0) {
                                    // Index where the appended rows start. With 5 existing rows
                                    // and 3 new ones, the new rows take positions 5 to 7.
                                    int prevSize = adapter.items.size();
                                    for (int i = boardMessages.size() - 1; i >= 0; i--) {
                                        adapter.items.add(new MsgBoardAdapter.Item(false, boardMessages.get(i)));
                                    }
                                    adapter.notifyItemRangeInserted(prevSize, boardMessages.size());
                                }
                                // Runs even when nothing new came back.
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                    }.execute();
                }
            }

            @Override
            public final int getUnreadCount() {
                MessageCountCalculator.Holder.getInstance();
                return MessageCountCalculator.getUnreadCount(UserSession.getUserId());
            }
        });
        newMessageDelegate.attachTo(contentView);
        // Always false on the first onCreate; the flag still blocks a second concurrent initial
        // load.
        if (!loadingMessages) {
            loadingMessages = true;

            new AsyncTask<Integer, Integer, Integer>() {

                @Override
                protected Integer doInBackground(Integer... params) {
                    MessageCountCalculator.Holder.getInstance();
                    int userId = UserSession.getUserId();
                    List<BoardMessage>  boardMessages;
                    // Fetches every message of this user, read and unread, ordered by createTime
                    // and capped at 1000.
                    boardMessages = QueryBuilder.internalCreate(MessageCountCalculator
                            .getDao())
                            .where(BoardMessageDao.Properties.ownerIdProperty
                                    .eq(Integer.valueOf(userId)))
                            .offset(0)
                            .limit(1000)
                            .orderDesc(BoardMessageDao.Properties.createTimeProperty)
                            .build().list();

                    // split to two lists: read and unread
                    unreadMessages.clear();
                    readMessages.clear();
                    for (BoardMessage boardMessage : boardMessages) {
                        // Only hasRead == 1 counts as read. Any other value goes to the unread
                        // list.
                        if (boardMessage.getHasRead() == 1) {
                            readMessages.add(boardMessage);
                        } else {
                            unreadMessages.add(boardMessage);
                        }
                    }

                    MessageCountCalculator.Holder.getInstance();
                    MessageCountCalculator.updateUnreadMessages(unreadMessages);
                    RedPointManager.getInstance().clearMessageBoxBoard();
                    // The result is not used. The lists reach onPostExecute through the fields.
                    return 0;
                }

                @Override
                protected void onPostExecute(Integer result) {
                    // Cleared before the isCreated check, so it is reset even if the screen is
                    // gone.
                    loadingMessages = false;
                    if (isCreated() && adapter != null) {
                        if (readMessages.size() == 0 && unreadMessages.size() == 0) {
                            // no results
                            showEmptyState();
                        } else {
                            // read messages first, then unread ones, each in reverse query order
                            adapter.items.clear();
                            if (readMessages != null && readMessages.size() > 0) {
                                // With read [A, B] and unread [C, D] from the query, the rows come
                                // out as B, A, D, C.
                                for (int i = readMessages.size() - 1; i >= 0; i--) {
                                    adapter.items.add(new MsgBoardAdapter.Item(true, readMessages.get(i)));
                                }
                            }
                            if (unreadMessages != null && unreadMessages.size() > 0) {
                                for (int i = unreadMessages.size() - 1; i >= 0; i--) {
                                    adapter.items.add(new MsgBoardAdapter.Item(false, unreadMessages.get(i)));
                                }
                            }
                            // Notifies a full change because the whole item list was rebuilt.
                            adapter.notifyDataSetChanged();
                            showContentState();
                            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }
            }.execute();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.eo;
    }
}
