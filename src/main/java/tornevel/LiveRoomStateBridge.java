/*
 * Gives controllers of the live room screen access to the room state held by the hosting
 * LiveRoomActivity. Each accessor looks the state up afresh through getLiveRoomState, which yields
 * null when the activity is missing or of another type. In that case getters fall back to a
 * neutral value (0, -1 for the index, null or false) and setters do nothing. The class also
 * decides whether the global forbidden period is in effect, using socket stats, a configured hour
 * count and a start timestamp kept in preferences.
 */
package tornevel;

import com.ixvivel.android.common.base.BaseActivity;
import com.ixvivel.android.global.ConfigManager;
import com.ixvivel.android.modules.liveroom.LiveRoomActivity;
import com.ixvivel.android.protocols.entity.UserEntity;

import java.util.List;

public abstract class LiveRoomStateBridge extends BaseController {

    public LiveRoomStateBridge(BaseActivity activity) {
        super(activity);
    }

    protected final LiveRoomState getLiveRoomState() {
        BaseActivity activity = getActivity();
        if (activity != null
                && activity instanceof LiveRoomActivity) {
            return ((LiveRoomActivity) activity).roomInfo;
        }
        return null;
    }

    public final int getCurrentUserId() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getCurrentUserId();
        }
        return 0;
    }

    public final int getCurrentIndex() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getCurrentIndex();
        }
        // -1 marks an unreachable index, unlike the 0 returned for counts and IDs.
        return -1;
    }

    public final void setCurrentIndex(int index) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.setCurrentIndex(index);
        }
    }

    public final int getHostCount() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getHostCount();
        }
        return 0;
    }

    public final int getAutoSkipCount() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getAutoSkipCount();
        }
        return 0;
    }

    public final UserEntity getUserAt(int position) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getUserAt(position);
        }
        return null;
    }

    /**
     * The list goes to cacheHostList, and it is dropped when no state is reachable.
     */
    public final void setUserList(List<UserEntity> list) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.cacheHostList(list);
        }
    }

    /**
     * Returns the state's merge result, or false when there is no state.
     */
    public final boolean updateCacheHostList() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.mergeCachedHosts();
        }
        return false;
    }

    public final void setScrollDown(boolean scrollDown) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.setScrollDirection(scrollDown);
        }
    }

    public final void onEnterRoomSuccess() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.onEnterRoomSuccess();
        }
    }

    /**
     * False covers both a missing state and the state declining to move on.
     */
    public final boolean tryAutoEnterNextHost() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.tryAutoEnterNextHost();
        }
        return false;
    }

    public final boolean manualEnterNextRoom() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.manualEnterNextRoomState();
        }
        return false;
    }

    public final UserEntity getCurrentUser() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getCurrentUser();
        }
        return null;
    }

    protected final void setCurrentUser(UserEntity userEntity) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.setCurrentUser(userEntity);
        }
    }


    /**
     * True when the socket stats mark the room (index or total equal to 1) or when a forbidden
     * window is still running. The window length in hours comes from the local settings, or from
     * the remote settings' "datas" object when the local value is 0. For example, 2 hours gives 2
     * × 60 × 60 × 1000 = 7,200,000 ms, so a start saved 1,000,000 ms ago is still inside the
     * window. A zero hour count or a zero stored start turns the window check off.
     */
    protected final boolean checkGlobalForbiddenTimestamp() {
        ChatRoomSocketManager socketManager = ChatRoomSocketManager.getInstance();
        boolean isForbiddenRoom = socketManager.statsData != null
                && (socketManager.statsData.index == 1 || socketManager.statsData.total == 1);
        ConfigManager configManager = ConfigManager.InstanceHolder.getInstance();
        int global = ConfigManager.getGlobalForbiddenTime(configManager.getSettings());
        // 本地未配置时使用远端配置
        if (global == 0 && configManager.remoteSettings != null) {
            global = ConfigManager.getGlobalForbiddenTime(configManager.remoteSettings.optJSONObject("datas"));
        }
        // The 1000L factor makes the final product a long.
        long time = global * 60 * 60 * 1000L;
        // A stored 0, also the default, means no window was ever started.
        long startTimeStamp = (long) SpHelper.getPreference(getActivity(), "GLOBAL_FORBIDDEN_START_TIMESTAMP", 0L);
        long currentTime = System.currentTimeMillis();
        return isForbiddenRoom || (time > 0 && startTimeStamp > 0 && (currentTime - startTimeStamp < time));
    }

    /**
     * Encodes the flag as index 1 or 0; nothing changes when the state or its roomFlags are
     * missing.
     */
    public final void setRoomFlagIndex(boolean value) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            if (state.roomFlags != null) {
                state.roomFlags.index = value ? 1 : 0;
            }
        }
    }

    /**
     * Writes kind 2 for extra and 0 otherwise. isRoomModeTwo reads kind 2 back; isRoomModeOne
     * tests kind 1, which this setter never writes.
     */
    protected final void setRoomModeExtra(boolean isExtra) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            if (state.roomFlags != null) {
                state.roomFlags.kind = isExtra ? 2 : 0;
            }
        }
    }

    /**
     * Storing 0 ends the window, because checkGlobalForbiddenTimestamp ignores a zero start.
     */
    protected final void saveForbidTimestamp(boolean isForbidden) {
        if (isForbidden) {
            SpHelper.putPreference(getActivity(), "GLOBAL_FORBIDDEN_START_TIMESTAMP", System.currentTimeMillis());
        } else {
            SpHelper.putPreference(getActivity(), "GLOBAL_FORBIDDEN_START_TIMESTAMP", 0L);
        }
    }


    /**
     * False when the state or its roomFlags are missing.
     */
    protected final boolean isRoomModeOne() {
        boolean notRoomMode = false;
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            if (state.roomFlags != null) {
                notRoomMode = state.roomFlags.kind == 1;
            }
        }
        return notRoomMode;
    }

    protected final boolean isRoomModeTwo() {
        boolean notRoomMode = false;
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            if (state.roomFlags != null) {
                notRoomMode = state.roomFlags.kind == 2;
            }
        }
        return notRoomMode;
    }

    protected final void setLiveInfo(TextHolder textHolder) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.liveInfo = textHolder;
        }
    }

    public final boolean hasLiveInfo() {
        boolean hasLiveInfo = false;
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            hasLiveInfo = state.liveInfo != null;
        }
        return hasLiveInfo;
    }

    public final StreamModeInfo getHostCache() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            return state.getHostCache();
        }
        return null;
    }

    /**
     * Returns the live info's text, or null when the state or liveInfo is missing.
     */
    public final String getLiveInfoId() {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            if (state.liveInfo != null) {
                return state.liveInfo.text;
            }
        }
        return null;
    }

    protected final void setRoomFlags(StatsData flags) {
        LiveRoomState state = getLiveRoomState();
        if (state != null) {
            state.roomFlags = flags;
        }
    }


    /**
     * Goes through getCurrentUser, so it is false without a room state or a current user.
     */
    public final boolean is6SeatLive() {
        UserEntity userEntity = getCurrentUser();
        if (userEntity != null) {
            return userEntity.is6SeatMultiGuestLive();
        }
        return false;
    }

    /**
     * Returns the activity's roomFlow, or null when the activity is not a LiveRoomActivity.
     */
    public final LiveStateViews getSecondaryRoomState() {
        BaseActivity activity = getActivity();
        if (activity != null && activity instanceof LiveRoomActivity) {
            return ((LiveRoomActivity) activity).roomFlow;
        }
        return null;
    }

    public final boolean isSecondaryRoomFlagSet() {
        LiveStateViews ui = getSecondaryRoomState();
        // Needs both roomFlow and its liveEndDelegate before asking whether the live end is showing.
        return ui != null && ui.liveEndDelegate != null && ui.liveEndDelegate.isLiveEndShowing();
    }

}
