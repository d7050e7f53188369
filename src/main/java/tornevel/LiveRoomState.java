package tornevel;

import android.content.Context;

import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.protocols.entity.SocketAddrEntity;
import com.ixvivel.android.protocols.entity.UserEntity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Host list and navigation state for a live room. Methods that touch hostState's list and index
 * are synchronized on this object. Directly assigned public fields are not.
 */
public final class LiveRoomState {

    /**
     * Shared by all instances and cached after the first preference read.
     */
    private static int videoModel = -1;

    public String sourceTag;
    public SocketAddrEntity socketAddress = null;
    public StatsData roomFlags = null;
    public TextHolder liveInfo = null;
    public TextHolder pendingLiveInfo = null;
    public int listTotal = -1;
    public String listTitle = null;
    public String listSource = null;
    public String listToken = null;
    public RoomUserList hostState = new RoomUserList();
    public String sessionId;
    private StreamModeInfo hostCache = new StreamModeInfo();

    /**
     * Sets listTotal to 1000. overrideIndex holds the given user id, so getCurrentUserId returns
     * it until it is cleared.
     */
    public final void reset(int userId) {
        listTotal = 1000;
        listTitle = null;
        this.listSource = null;
        listToken = null;
        if (hostState != null) {
            hostState.reset();
            hostState.overrideIndex = userId;
        }
    }

    public final void reset(UserEntity userEntity) {
        listTotal = 1000;
        listTitle = null;
        listSource = null;
        listToken = null;
        if (hostState != null) {
            hostState.reset();
            hostState.overrideIndex = userEntity.user_id;
            hostState.setCurrentUser(userEntity);
        }
    }

    /**
     * Replaces the list metadata and rebuilds hostState from the list, selecting targetIndex.
     */
    public final void loadHostList(ArrayList<UserEntity> userEntityList, int targetIndex, int totalCount, String title, String source, String token) {
        listTotal = totalCount;
        listTitle = title;
        listSource = source;
        listToken = token;
        if (hostState != null) {
            hostState.reset();
            hostState.initFromList(userEntityList, targetIndex);
        }
    }

    public final synchronized int getCurrentIndex() {
        return hostState.selectedIndex;
    }

    public final synchronized void setCurrentIndex(int index) {
        hostState.selectedIndex = index;
    }

    public final synchronized int getHostCount() {
        return hostState.visibleUsers.size();
    }

    public final synchronized UserEntity getUserAt(int position) {
        return hostState.getUser(position);
    }

    public final synchronized int getAutoSkipCount() {
        return hostState.pageOffset;
    }

    /**
     * Replaces the cache with non-null, living users only. A null or empty list keeps the previous
     * cache.
     */
    public final synchronized void cacheHostList(List<UserEntity> list) {
        RoomUserList roomState = hostState;
        if (list != null && list.size() > 0) {
            roomState.allUsers.clear();
            for (int i = 0; i < list.size(); i++) {
                UserEntity user = list.get(i);
                if (user != null && user.isLiving()) {
                    roomState.allUsers.add(user);
                }
            }
            Logger.logInfo("updateCacheHostList:cache size=" + roomState.allUsers.size());
        }
    }

    /**
     * Keeps the entries before the selection, puts the current user after them, then appends
     * cached users. LinkedHashSet drops duplicates and keeps order. Example: visible [A,B,C],
     * selected C, cache [C,D,B] gives [A,B,C,D] with index 2.
     */
    public final synchronized boolean mergeCachedHosts() {
        RoomUserList roomState = hostState;
        boolean updated = false;
        if (roomState.allUsers.size() > 0) {
            if (roomState.selectedIndex >= 0 && roomState.selectedIndex < roomState.visibleUsers.size()) {
                UserEntity currUser = roomState.getCurrentUser();
                if (currUser != null) {
                    List<UserEntity> userList = roomState.visibleUsers.subList(0, roomState.selectedIndex);
                    LinkedHashSet<UserEntity> linkedSet = new LinkedHashSet<>(userList);
                    // Removing and re-adding moves the current user to the end, just before the
                    // cached users.
                    if (linkedSet.contains(currUser)) {
                        linkedSet.remove(currUser);
                    }
                    linkedSet.add(currUser);
                    roomState.selectedIndex = linkedSet.size() - 1;
                    linkedSet.addAll(roomState.allUsers);

                    roomState.visibleUsers.clear();
                    roomState.visibleUsers.addAll(linkedSet);

                    linkedSet.clear();
                }
            } else {
                UserEntity currUser = roomState.getCurrentUser();
                if (currUser != null) {
                    LinkedHashSet<UserEntity> linkedSet = new LinkedHashSet<>();
                    linkedSet.add(currUser);
                    linkedSet.addAll(roomState.allUsers);
                    roomState.visibleUsers.clear();
                    roomState.visibleUsers.addAll(linkedSet);
                    roomState.selectedIndex = 0;
                    roomState.overrideIndex = -1;
                }
            }
            // True whenever the cache was non-empty, even if a null current user left the list
            // unchanged.
            updated = true;
        }
        // The cache is always emptied, whether or not a merge happened.
        roomState.allUsers.clear();
        return updated;
    }

    /**
     * Sets pageCount to 1 for down and 2 otherwise. tryAutoEnterNextHost steps backward for 1 and
     * forward for 2.
     */
    public final synchronized void setScrollDirection(boolean scrollDown) {
        RoomUserList roomState = hostState;
        Logger.logInfo("updateYScrollOrientation isDown=" + scrollDown);
        roomState.hasPendingChange = true;
        if (scrollDown) {
            roomState.pageCount = 1;
        } else {
            roomState.pageCount = 2;
        }
    }

    public final synchronized void onEnterRoomSuccess() {
        RoomUserList roomState = hostState;
        Logger.logInfo("onEnterRoomWithVideoSuccess");
        roomState.pageOffset = 0;
        roomState.hasPendingChange = false;
    }

    /**
     * Acts only when hasPendingChange is set. It stops and resets the counter once pageOffset
     * exceeds 4, fewer than 2 hosts remain, or the index is out of range.
     */
    public final synchronized boolean tryAutoEnterNextHost() {
        RoomUserList state = hostState;
        Logger.logInfo("tryAutoEnterNextLiveHost isEnterRoomByScroll=" + state.hasPendingChange);
        if (!state.hasPendingChange) {
            return false;
        }
        int liveHostSize = state.visibleUsers.size();
        if (state.pageOffset > 4
                || liveHostSize < 2
                || state.selectedIndex < 0
                || state.selectedIndex > liveHostSize - 1) {
            Logger.logInfo("tryAutoEnterNextLiveHost autoSkipOfflineRoomCount=" + state.pageOffset);
            state.pageOffset = 0;
            return false;
        }
        // pageOffset is at least 1 from here, so the current host is always removed.
        state.pageOffset++;
        if (state.pageCount == 1) {
            Logger.logInfo("tryAutoEnterPreviousRoom start currIndex=" + state.selectedIndex);
            if (state.pageOffset > 0) {
                state.visibleUsers.remove(state.selectedIndex);
            }
            // Stepping back from index 0 wraps to the new last index.
            if (state.selectedIndex == 0) {
                state.selectedIndex = state.visibleUsers.size() - 1;
            } else {
                state.selectedIndex--;
            }
            Logger.logInfo("tryAutoEnterPreviousRoom end currIndex=" + state.selectedIndex);
            return true;
        } else if (state.pageCount == 2) {
            Logger.logInfo("tryAutoEnterNextRoom start currIndex=" + state.selectedIndex);
            if (state.pageOffset > 0) {
                state.visibleUsers.remove(state.selectedIndex);
            }
            // After the removal, the next host moves into selectedIndex. Past the end it wraps, so
            // [A,B,C] at index 2 removes C and goes to 0.
            if (state.selectedIndex == state.visibleUsers.size()) {
                state.selectedIndex = 0;
            }
            Logger.logInfo("tryAutoEnterNextRoom end currIndex=" + state.selectedIndex);
            return true;
        } else {
            return false;
        }
    }

    public final synchronized boolean manualEnterNextRoomState() {
        RoomUserList roomState = hostState;
        int hostCount = roomState.visibleUsers.size();
        if (hostCount < 2) {
            return false;
        } else {
            // Wraps after the last host, so index 4 of 5 becomes 0.
            roomState.selectedIndex = (roomState.selectedIndex + 1) % hostCount;
            Logger.logInfo("manualEnterNextRoom currIndex=" + roomState.selectedIndex);
            return true;
        }
    }

    public final synchronized int getCurrentUserId() {
        RoomUserList roomState = hostState;
        // A positive overrideIndex is a user id set by reset, and it takes precedence over the
        // selected user.
        if (roomState.overrideIndex > 0) {
            return roomState.overrideIndex;
        }
        if (roomState.hasSelection()) {
            UserEntity user = roomState.getCurrentUser();
            if (user != null) {
                return user.user_id;
            }
        }
        return 0;
    }

    public final synchronized UserEntity getCurrentUser() {
        return hostState.getCurrentUser();
    }

    public final synchronized void setCurrentUser(UserEntity currentUser) {
        hostState.setCurrentUser(currentUser);
    }

    public final boolean isCurrentUserPaying() {
        UserEntity currentUser = getCurrentUser();
        return currentUser != null && currentUser.isPayment();
    }

    /**
     * Returns -1 unless need-gravity is 1 in the local config, or in the remote config when local
     * gives -1. In that case it returns the stored model, or 11 if none is stored.
     */
    public static int getVideoModel(Context context) {


        boolean needGravity = false;
        ConfigManager configManager = ConfigManager.InstanceHolder.getInstance();
        int global = ConfigManager.getLiveModeSwitch(configManager.getSettings());
        if (global == -1 && configManager.remoteSettings != null) {
            JSONObject remoteData = configManager.remoteSettings.optJSONObject("datas");
            global = ConfigManager.getLiveModeSwitch(remoteData);
        }
        if (global == 1) {
            needGravity = true;
        }
        if (needGravity) {
            // Read from preferences once. Later calls reuse the cached value until gravity is off,
            // which resets it to -1.
            if (videoModel == -1) {
                videoModel = (int) PreferenceStoreHolder.getInstance().getPreference(context, "LiveRoom_VideoModel", -1);
                if (videoModel == -1) {
                    videoModel = 11;
                }
            }
        } else {
            videoModel = -1;
        }
        return videoModel;

    }

    public final synchronized StreamModeInfo getHostCache() {
        return hostCache;
    }
}
