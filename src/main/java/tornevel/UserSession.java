/*
 * Holds the logged-in user in a static field, restored from and saved to an encoded file in the
 * app's files directory, with the guest id as the codec key. getUser returns the cached user and,
 * when none is cached, schedules a background load at most once per five minutes. Writes from
 * setUser and the other updaters likewise go out at most once per five minutes. Login parameters
 * are saved to a second encoded file. The flags make a load skip while any write is flagged, and
 * make writes skip while a load or the same kind of write is flagged.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.common.utils.NnCodecUtil;
import com.ixvivel.android.global.entity.LoginParams;
import com.ixvivel.android.protocols.entity.LoginUserEntity;
import com.ixvivel.android.protocols.entity.UserProfileEntity;
import com.ixvivel.android.protocols.entity.VipMetaDataList;

public final class UserSession {
    private static boolean loadingUser = false;
    private static long lastLoadTime = 0;
    private static boolean savingUser = false;
    private static long lastSaveTime = 0;
    public static boolean pendingLogin = false;
    static boolean loginParamsSaving = false;
    public static boolean hasFansBadge = false;
    public static LoginUserEntity currentUser = null;
    static LoginParams loginParams;

    public UserSession() {
    }

    public static void initUserCache() {
        // Loads synchronously on the calling thread, bypassing the five-minute throttle that
        // getUser applies.
        loadUser();
    }

    public static boolean isLoggedIn() {
        LoginUserEntity user = getUser();
        // Logged in needs a positive user id and a non-empty access token; the getters below
        // return 0 or an empty string otherwise.
        return user != null && user.user_id > 0 && StringUtils.isNotEmpty(user.accessToken);
    }

    public static int getUserId() {
        // Calling isLoggedIn may start a background load when no user is cached.
        return isLoggedIn() ? getUser().user_id : 0;
    }

    public static String getLoginName() {
        return isLoggedIn() ? getUser().loginname : "";
    }

    public static String getAvatar() {
        return isLoggedIn() ? getUser().avatar : "";
    }

    public static String getAccessToken() {
        return isLoggedIn() ? getUser().accessToken : "";
    }

    public static int getAvatarDecorationId() {
        return isLoggedIn() ? getUser().avatar_decoration_id : 0;
    }

    public static int getEnterRoomEffectId() {
        return isLoggedIn() ? getUser().enter_room_effect_id : 0;
    }

    public static int getFlyTextId() {
        return isLoggedIn() ? getUser().fly_text_id : 0;
    }

    public static int getNobleId() {
        return isLoggedIn() ? getUser().noble_id : 0;
    }

    public static int getNobleLevel() {
        // Calling getVipMetaData may start a noble config fetch and return null, so the level is 0
        // until the list arrives.
        NobleConfigManager nbm = NobleConfigManager.Holder.getInstance();
        VipMetaDataList metaData = nbm.getVipMetaData();
        if (metaData != null && metaData.nobles != null && metaData.nobles.size() > 0) {
            int nobleId = getNobleId();
            if (nobleId > 0) {
                // The noble manager caches the level of the last resolved noble id
                if (nbm.cachedNobleLevel > 0 && nbm.cachedNobleId == nobleId) return nbm.cachedNobleLevel;
                for (VipMetaDataList.Noble noble : metaData.nobles) {
                    if (noble != null && noble.noble_id == nobleId) {
                        nbm.cachedNobleLevel = noble.noble_level;
                        nbm.cachedNobleId = nobleId;
                        return nbm.cachedNobleLevel;
                    }
                }
            }
        }
        return 0;
    }

    public static String getCountry() {
        return isLoggedIn() ? getUser().country : "";
    }

    public static void clearUser() {
        // Only the in-memory user and the user file go; login parameters stay until
        // clearLoginParams.
        currentUser = null;
        pendingLogin = false;
        String path = userFilePath();
        if (StringUtils.isNotEmpty(path)) FileUtils.deleteFile(path);
    }

    public static void saveLoginParams(String uuid, String token, String loginName) {
        // The parameters are kept in memory even when the write below is skipped; a later call's
        // write picks up whatever is current then.
        loginParams = new LoginParams("TYPE_MOBILE", loginName, uuid, token);
        // Skipped while a user load runs or another login save is pending.
        if (!loadingUser && !loginParamsSaving) {
            loginParamsSaving = true;
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    if (loginParams != null) {
                        String path = loginParamsFilePath();
                        if (StringUtils.isNotEmpty(path)) {
                            try {
                                String json = new Gson().toJson(loginParams);
                                String key = GuestSession.GuestSessionHolder.getInstance().getGuestId();
                                FileUtils.writeBytes(path, NnCodecUtil.encode(key, json.getBytes()));
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }
                    // Reset after the write so a later saveLoginParams can schedule the next one.
                    loginParamsSaving = false;
                }
            });
        }
    }

    public static void clearLoginParams() {
        loginParams = null;
        String path = loginParamsFilePath();
        if (StringUtils.isNotEmpty(path)) FileUtils.deleteFile(path);
    }

    public static void setUser(LoginUserEntity user) {
        // Ignores null users and ids of zero or less; an existing cached user is merged in place
        // through update.
        if (user == null || user.user_id <= 0) return;
        if (currentUser == null) currentUser = user;
        else currentUser.update(user);
        saveUserAsync();
    }

    public static void updateProfile(UserProfileEntity profile) {
        // Only applies when the profile belongs to the cached user; hasFansBadge becomes true only
        // when the fans group badge has a non-empty name.
        if (profile == null || profile.user_info == null ||
                currentUser == null || currentUser.user_id != profile.user_info.user_id) return;
        currentUser.fans_badge = profile.user_info.fans_badge;
        hasFansBadge = (profile.fans_group != null && profile.fans_group.fans_badge != null &&
                !TextUtils.isEmpty(profile.fans_group.fans_badge.name));
        saveUserAsync();
    }

    public static void setAvatar(String avatar) {
        if (TextUtils.isEmpty(avatar)) return;
        if (currentUser != null) {
            currentUser.avatar = avatar;
            saveUserAsync();
        }
    }

    public static LoginUserEntity getUser() {
        // Returns null on the first call after start or clear; the load happens later on the
        // executor.
        if (currentUser == null) loadUserAsync();
        return currentUser;
    }

    private static void loadUserAsync() {
        if (loadingUser || savingUser || loginParamsSaving) return;
        // Example: a load at time T blocks further loads until T plus 300000 ms, five minutes,
        // even if that load found no file.
        if (System.currentTimeMillis() - lastLoadTime < 300000L) return;
        loadingUser = true;
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public final void run() { loadUser(); }
        });
    }

    private static void loadUser() {
        // Also set here because initUserCache calls this directly, without the async path.
        loadingUser = true;
        lastLoadTime = System.currentTimeMillis();
        readUserFromDisk();
        loadingUser = false;
    }

    private static void readUserFromDisk() {
        String path = userFilePath();
        if (StringUtils.isEmpty(path)) return;
        byte[] data = FileUtils.readBytes(path);
        if (data == null || data.length == 0) return;

        String guestId = GuestSession.GuestSessionHolder.getInstance().getGuestId();
        byte[] decoded = NnCodecUtil.decode(guestId, data);
        // The guest id is the decode key; an empty key or empty result abandons the read.
        if (StringUtils.isEmpty(guestId) || decoded == null || decoded.length == 0) return;

        String json = new String(decoded);
        if (StringUtils.isEmpty(json)) return;

        LoginUserEntity user = null;
        try {
            user = new Gson().fromJson(json, LoginUserEntity.class);
        } catch (Exception e) {
            // A file that decodes but does not parse as JSON is deleted so it is not read again.
            FileUtils.deleteFile(path);
            e.printStackTrace();
        }
        if (user != null) currentUser = user;
        // The old global cache file is removed after each read that got this far.
        String globalPath = globalCacheFilePath();
        if (StringUtils.isNotEmpty(globalPath)) FileUtils.deleteFile(globalPath);
    }

    private static void saveUserAsync() {
        if (loadingUser || savingUser) return;
        // Changes within five minutes of the last write are not saved then; they wait for the next
        // change after the window.
        if (System.currentTimeMillis() - lastSaveTime < 300000L) return;
        savingUser = true;
        BackgroundExecutor.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                // Time is stamped when the write starts, so the five-minute window runs from here.
                lastSaveTime = System.currentTimeMillis();
                if (currentUser != null) {
                    String path = userFilePath();
                    if (StringUtils.isNotEmpty(path)) {
                        try {
                            String json = new Gson().toJson(currentUser);
                            String key = GuestSession.GuestSessionHolder.getInstance().getGuestId();
                            FileUtils.writeBytes(path, NnCodecUtil.encode(key, json.getBytes()));
                        } catch (Exception e) { e.printStackTrace(); }
                    }
                }
                savingUser = false;
            }
        });
    }

    private static String userFilePath() {
        Context ctx = SdkManager.getContext();
        if (ctx != null && ctx.getFilesDir() != null)
            return ctx.getFilesDir().getAbsolutePath() + "/46b170983b733b5f";
        return "";
    }

    private static String globalCacheFilePath() {
        Context ctx = SdkManager.getContext();
        if (ctx != null && ctx.getFilesDir() != null)
            return ctx.getFilesDir().getAbsolutePath() + "/GlobalUserCache.txt";
        return "";
    }

    static String loginParamsFilePath() {
        Context ctx = SdkManager.getContext();
        if (ctx != null && ctx.getFilesDir() != null)
            return ctx.getFilesDir().getAbsolutePath() + "/993de3ed9bf77cdc";
        return "";
    }
}
