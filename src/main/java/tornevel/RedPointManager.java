/*
 * Keeps a tree of red-dot nodes for the "me" section, stored as JSON in shared preferences under
 * `RED_POINT_TREE_JSON`. `load` runs on the thread pool: it parses the stored tree, creates any
 * missing top-up, message-box and fans nodes, refreshes the message-box board count from the
 * unread message count and the fans disable flag, and then sets `loaded`. Until `loaded` is true,
 * every getter and mutator starts a load instead of acting, and the getters return null. Each
 * visible change goes through `postRedPointEvent`, which posts an EventBus event and then
 * schedules `save`, and `save` merges overlapping writes into one follow-up write.
 */
package tornevel;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;

import org.greenrobot.eventbus.EventBus;

public final class RedPointManager {

    /**
     * `loaded` is still false when the constructor body runs, so creating the singleton always
     * starts a load.
     */
    private RedPointManager() {
        if (!loaded) {
            load();
        }
    }

    public static RedPointManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        private static final RedPointManager INSTANCE = new RedPointManager();

        public static RedPointManager getInstance() {
            return INSTANCE;
        }
    }
    /**
     * Volatile because it is written on the pool thread and read by callers on other threads.
     */
    public volatile boolean loaded = false;
    boolean loading = false;
    boolean saving = false;
    private boolean saveAgain = false;

    /**
     * <META title="我"/>
     */
    RedPointNode rootNode;
    /**
     * <META title="我-余额充值"/>
     */
    RedPointNode topupNode;
    /**
     * <META title="我-消息盒子"/>
     */
    public RedPointNode messageBoxNode;
    /**
     * <META title="我-我的-粉丝"/>
     */
    RedPointNode fansNode;
    public final void load() {
        if (loading) {
            return;
        }
        // Set before the pool task runs, so repeated calls while a load is pending return at once.
        loading = true;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                // Holding the manager's lock keeps the synchronized `reset` and the scheduling
                // part of `save` from running in the middle of the rebuild.
                synchronized (RedPointManager.this) {
                try {
                    // With the empty default nothing is parsed, and a fresh tree is built below.
                    String treeJson = (String) SpHelper.getPreference(SdkManager.getContext(), "RED_POINT_TREE_JSON", "");
                    if (StringUtils.isNotEmpty(treeJson)) {
                        try {
                            rootNode = new Gson().fromJson(treeJson, RedPointNode.class);
                            if (rootNode != null) {
                                topupNode = rootNode.getChild("meTopupNode");
                                messageBoxNode = rootNode.getChild("meMessageBoxNode");
                                fansNode = rootNode.getChild("meFans");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure drops the tree, so the code below rebuilds it from
                            // defaults.
                            rootNode = null;
                        }
                    }
                    // Each missing node is created and attached. For example, a stored tree that
                    // lacks "meFans" gets a new fans node added under the root.
                    if (rootNode == null) {
                        rootNode = new RedPointNode("meNode");
                    }
                    if (topupNode == null) {
                        topupNode = new RedPointNode("meTopupNode", false);
                        rootNode.addChild(topupNode);
                    }
                    if (messageBoxNode == null) {
                        messageBoxNode = new RedPointNode("meMessageBoxNode", false);
                        rootNode.addChild(messageBoxNode);
                    }
                    int myUid = UserSession.getUserId();
                    MessageCountCalculator.Holder.getInstance();
                    // The unread count is recomputed on every load and overwrites any number
                    // stored in the board node.
                    int messageCount = MessageCountCalculator.getUnreadCount(myUid);
                    RedPointNode messageBoxBoardNode = messageBoxNode.getChild("MessageBoxBoardNode");
                    if (messageBoxBoardNode == null) {
                        messageBoxBoardNode = new RedPointNode("MessageBoxBoardNode", false);
                        messageBoxBoardNode.setNumber(messageCount);
                        messageBoxNode.addChild(messageBoxBoardNode);
                    } else {
                        messageBoxBoardNode.setNumber(messageCount);
                    }
                    if (fansNode == null) {
                        fansNode = new RedPointNode("meFans", false);
                        rootNode.addChild(fansNode);
                    }
                    boolean disableNewFriend = PushConfigManager.Holder.getInstance().isCloseNewFriendMsg();
                    // The disable flag is re-read from push config on each load, not taken from
                    // the stored JSON.
                    fansNode.setDisableRedPoint(disableNewFriend);
                    // Reached only if nothing above threw. After an exception `loaded` stays
                    // false, and the next getter or mutator calls `load` again.
                    loaded = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                }
                // Cleared after success or failure, outside the lock, so a later `load` call can
                // run again.
                loading = false;
            }
        });
    }

    /**
     * Writes on the thread pool. A call made while a save is running is queued and runs once that
     * save ends.
     */
    private synchronized void save() {
        // Any number of calls made during one write collapse into a single flag. For example,
        // three calls during one write produce exactly one follow-up write.
        if (saving) {
            saveAgain = true;
            return;
        }
        saving = true;
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                // The tree is serialized when the pool task runs, so the write holds the latest
                // state rather than the state at call time.
                if (rootNode != null) {
                    try {
                        String json = new Gson().toJson(rootNode);
                        SpHelper.putPreference(SdkManager.getContext(), "RED_POINT_TREE_JSON", json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                synchronized (RedPointManager.this) {
                    saving = false;
                    if (saveAgain) {
                        saveAgain = false;
                        // Java monitors are reentrant, so calling `save` here while holding the
                        // lock is fine. Because `saving` was just cleared, it schedules a new
                        // write.
                        save();
                    }
                }
            }
        });
    }

    /**
     * Clears the stored JSON synchronously and drops every node. With `loaded` false, the next
     * access reloads from the empty preference and builds a fresh default tree.
     */
    public final synchronized void reset() {
        SpHelper.putPreference(SdkManager.getContext(), "RED_POINT_TREE_JSON", "");
        rootNode = null;
        topupNode = null;
        messageBoxNode = null;
        fansNode = null;
        loaded = false;
        loading = false;
        saving = false;
        // `rootNode` is null at this point, so the save triggered by this event writes nothing and
        // the cleared preference stays empty.
        postRedPointEvent(4);
    }

    /**
     * Returns null until the first load finishes. The call itself starts that load, so callers
     * must handle null and ask again later.
     */
    public final RedPointNode getTopupNode() {
        if (!loaded) {
            load();
            return null;
        }
        return topupNode;
    }

    public final RedPointNode getMessageBoxNode() {
        if (!loaded) {
            load();
            return null;
        }
        return messageBoxNode;
    }

    public final void clearMessageBoxBoard() {
        if (!loaded) {
            load();
        } else {
            // After a successful load `messageBoxNode` is non-null, because `load` creates it when
            // missing.
            RedPointNode messageBoxBoardNode = messageBoxNode.getChild("MessageBoxBoardNode");
            // Only a board with a positive count is removed. Clearing an empty or missing board
            // posts no event and triggers no save.
            if (messageBoxBoardNode != null && messageBoxBoardNode.getNumber() > 0) {
                messageBoxNode.removeChild(messageBoxBoardNode);
                postRedPointEvent(3);
            }
        }
    }

    public final void setFansNumber(int number) {
        if (!loaded) {
            load();
        } else if (fansNode != null) {
            // Posts an event and saves even when the number is unchanged.
            fansNode.setNumber(number);
            postRedPointEvent(4);
        }
    }

    public final void clearFansNumber() {
        if (!loaded) {
            load();
        } else if (fansNode != null && fansNode.getNumber() > 0) {
            fansNode.setNumber(0);
            postRedPointEvent(4);
        }
    }

    public final RedPointNode getFansNode() {
        if (!loaded) {
            load();
            return null;
        }
        return fansNode;
    }

    /**
     * Posts event 24582 with the tag in `arg1` (this class uses tags 3 and 4), then schedules a
     * save of the whole tree.
     */
    public final void postRedPointEvent(int tag) {
        EventWrapper event = new EventWrapper(24582);
        event.arg1 = tag;
        EventBus.getDefault().post(event);
        save();
    }
}
