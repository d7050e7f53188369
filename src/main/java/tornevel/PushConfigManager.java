/*
 * Keeps the current user's push and message notification settings. loadConfig, on a pool thread,
 * first restores the copy cached in the preference store under a per-user key, then asks the
 * server and saves whatever it returns. Each setter changes one field and re-saves. The
 * message-box setters also toggle the matching red-point node when the red-point tree is already
 * loaded.
 */
package tornevel;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.ixvivel.android.common.helper.redpoint.RedPointNode;
import com.ixvivel.android.protocols.entity.PushConfigEntity;

public final class PushConfigManager {
    public static final class Holder {
        private static final PushConfigManager instance = new PushConfigManager();
        public static PushConfigManager getInstance() { return instance; }
    }

    private boolean loaded = false;
    public PushConfigEntity pushConfig;

    private PushConfigManager() {
    }

    /**
     * Synchronized so the setters below, which share this lock, see a consistent reference.
     */
    public final synchronized void setPushConfig(PushConfigEntity config) {
        this.pushConfig = config;
    }

    public final void loadConfig() {
        Logger.logErrorWithCaller("load push config");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                Context ctx = SdkManager.getContext();
                if (ctx != null) {
                    // The key includes the user id, so each account keeps its own copy; when
                    // logged out the id is 0.
                    String key = PushConfigManager.getCacheKey();
                    String json = (String) PreferenceStoreHolder.getInstance().get(ctx, key, "");
                    if (StringUtils.isNotEmpty(json)) {
                        try {
                            PushConfigEntity entity = new Gson().fromJson(json, PushConfigEntity.class);
                            if (entity != null) {
                                setPushConfig(entity);
                                Logger.logInfo("loadPushConfigFromFile PushConfigEntity=" + entity.toString());
                            }
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }

                final PushConfigManager manager = PushConfigManager.this;
                // The server request runs even when a cached copy was restored, so the server copy
                // replaces it once the callback fires.
                new PushSettingsApi().getMessageConfig(new PushSettingsApi.PushConfigCallback() {
                    @Override
                    public final void onPushConfig(PushConfigEntity entity) {
                        // The callback's entity is stored as given; a null entity then makes
                        // saveConfig return without writing.
                        manager.setPushConfig(entity);
                        manager.saveConfig();
                    }
                });
            }
        });
    }

    final void saveConfig() {
        // Without a config nothing is written; the cache key is read at write time, so a user
        // change in between stores under the new id.
        if (pushConfig == null) return;
        try {
            String json = new Gson().toJson(pushConfig);
            if (StringUtils.isNotEmpty(json)) {
                PreferenceStoreHolder.getInstance().put(SdkManager.getContext(),
                        PushConfigManager.getCacheKey(), json);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Example: user id 42 gives the key msg_push_config_entity_42.
     */
    static String getCacheKey() {
        return "msg_push_config_entity_" + UserSession.getUserId();
    }

    /**
     * Each close setter does nothing until a config has been loaded or fetched.
     */
    public final synchronized void setCloseAllLivePush(int value) {
        if (pushConfig != null) {
            pushConfig.close_all_live_push = value;
            saveConfig();
        }
    }

    public final synchronized void setCloseVideoCommentPush(int value) {
        if (pushConfig != null) {
            pushConfig.close_video_comment_push = value;
            saveConfig();
        }
    }

    public final synchronized void setCloseVideoLikedPush(int value) {
        if (pushConfig != null) {
            pushConfig.close_video_liked_push = value;
            saveConfig();
        }
    }

    public final synchronized void setCloseVideoCommentMsg(int value) {
        if (pushConfig != null) {
            pushConfig.close_video_comment_msg = value;
            // Only the value 1 disables the red point; any other value enables it.
            boolean disable = (value == 1);
            RedPointManager mgr = RedPointManager.InstanceHolder.getInstance();
            RedPointNode child = null;
            // If the red-point tree is not loaded yet, it is loaded and the node is left unchanged
            // this time; the saved value still changes.
            if (!mgr.loaded) {
                mgr.load();
            } else {
                child = mgr.messageBoxNode.getChild("MessageBoxCommentNode");
            }
            Logger.logErrorWithCaller("dev disableMsgBoxCommentRedPoint1=" + disable);
            if (child != null) {
                Logger.logErrorWithCaller("dev disableMsgBoxCommentRedPoint2=" + disable);
                child.setDisableRedPoint(disable);
            }
            saveConfig();
        }
    }

    public final synchronized void setCloseVideoLikedMsg(int value) {
        if (pushConfig != null) {
            pushConfig.close_video_liked_msg = value;
            boolean disable = (value == 1);
            RedPointManager mgr = RedPointManager.InstanceHolder.getInstance();
            RedPointNode child = null;
            if (!mgr.loaded) {
                mgr.load();
            } else {
                child = mgr.messageBoxNode.getChild("MessageBoxLikeNode");
            }
            if (child != null) child.setDisableRedPoint(disable);
            saveConfig();
        }
    }

    public final boolean isCloseNewFriendMsg() {
        // Reads without the lock; a null config counts as not closed.
        return pushConfig != null && pushConfig.close_new_friend_msg == 1;
    }

    public final synchronized void setCloseNewFriendMsg(int value) {
        if (pushConfig != null) {
            pushConfig.close_new_friend_msg = value;
            boolean disable = (value == 1);
            RedPointManager mgr = RedPointManager.InstanceHolder.getInstance();
            // The new-friend setting uses the fans node rather than a message-box child.
            RedPointNode node = mgr.getFansNode();
            if (node != null) node.setDisableRedPoint(disable);
            saveConfig();
        }
    }

    public static PushConfigManager getInstance() {
        return Holder.getInstance();
    }
}
