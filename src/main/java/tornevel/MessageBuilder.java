/*
 * Builds the JSON command objects sent over the socket, one static factory per command. The flat
 * builders first call putNonoPara, or putNonoParaWithFlags for enterRoom, to write the analytics
 * string and the session user fields at the top level. Each builder then adds cmd, roomId and its
 * own fields, so any argument with the same name overwrites the session value. The V2 builders
 * nest the same data under msg_data and take room and game details from extraParams. Most builders
 * catch every exception and return null; resultMessage never does.
 */
package tornevel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.websocket.common.ExtraNonoParams;
import com.ixvivel.android.websocket.room_im.entity.PasterEntity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBuilder {
    /**
     * Shared counter for nextSequence; it is reset to 1 once it passes 999999.
     */
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    public static int nextSequence() {
        // Example: with the counter at 1000000 it is set to 1, so the incrementAndGet below adds
        // 2.
        if (sequenceCounter.get() > 999999) sequenceCounter.set(1);
        // The millisecond clock is cast to int before it is multiplied by 100 and the counter is
        // added, so the whole sum is int arithmetic; the absolute value of that sum is returned.
        return Math.abs((int) System.currentTimeMillis() * 100 + sequenceCounter.incrementAndGet());
    }

    public static void setExtraParams(ExtraNonoParams extraNonoParams) {
        extraParams = extraNonoParams;
    }

    /**
     * Read only by putNonoParaAndUser, so V2 messages use whatever was set last. While it is null,
     * they carry roomId, liveType and liveSubType 0 and null game strings.
     */
    private static ExtraNonoParams extraParams = null;

    /**
     * Writes the getQueryWithAid string for roomId, then the session user fields with no medal
     * filtering. A JSONException is logged and swallowed, so the caller goes on building the
     * message even if those fields are missing.
     */
    private static void putNonoPara(JSONObject target, int roomId) {
        String nonopara;
        try {
            nonopara = AnalyticsParams.getQueryWithAid(SdkManager.getContext(), roomId);
            target.put("nonopara", nonopara);
            Logger.logDebug("dq-nonopara=" + nonopara);
            putUserInfo(target, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * guestId is always written. A logged-in user also gets id, token, avatar, login name, level,
     * myId and, when present, medals; a guest gets only level 1.
     */
    private static void putUserInfo(JSONObject target, boolean hideNobleMedal) throws JSONException {
        target.put("guestId", GuestSession.GuestSessionHolder.getInstance().getGuestId());
        if (UserSession.isLoggedIn()) {
            int level = UserSession.currentUser.level;
            // A stored level of 0 is sent as 1, the same value a guest gets.
            if (level == 0) level = 1;
            target.put("userId", UserSession.getUserId());
            target.put("accessToken", UserSession.getAccessToken());
            target.put("userImg", UserSession.getAvatar());
            target.put("userName", UserSession.getLoginName());
            target.put("level", level);
            // myId is the user's my_id only when useMyID() is true; otherwise it is 0.
            target.put("myId", UserSession.currentUser != null && UserSession.currentUser.useMyID() ? UserSession.currentUser.my_id : 0);
            // When hideNobleMedal is true, the current noble medal is left out of the list.
            JSONArray medals = buildMedals(hideNobleMedal);
            // A null or empty medal list writes no medals key. A list filtered down to nothing
            // still writes an empty array: [7] with 7 hidden gives [].
            if (medals != null) {
                target.put("medals", medals);
                return;
            }
            return;
        }
        target.put("level", 1);
    }

    /**
     * hideNobleMedal filters the noble medal from the medals; isPayUser goes only to getPayQuery.
     */
    private static void putNonoParaWithFlags(JSONObject target, int roomId, boolean hideNobleMedal, boolean isPayUser) {
        try {
            // getPayQuery takes the place of getQueryWithAid here; a JSONException is logged and
            // swallowed, as in putNonoPara.
            target.put("nonopara", AnalyticsParams.getPayQuery(SdkManager.getContext(), roomId, isPayUser));
            putUserInfo(target, hideNobleMedal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads UserSession.currentUser without a null check, so it relies on being reached only from
     * the logged-in branch of putUserInfo.
     */
    private static JSONArray buildMedals(boolean hideNobleMedal) {
        List<Integer> list = UserSession.currentUser.medals;
        if (list == null || list.size() <= 0) return null;
        JSONArray medals = new JSONArray();
        int nobleLevel = UserSession.getNobleLevel();
        // The instance returned here is not used; the noble medal id comes from the static getter
        // below.
        NobleConfigManager.Holder.getInstance();
        int nobleMedalId = NobleConfigManager.getNobleMedalId();
        for (Integer medalId : list) {
            // A medal is dropped only when noble level > 0, hideNobleMedal is set and the id equals
            // the noble medal id. Example: level 3, hideNobleMedal true, noble medal 7 gives
            // [7, 2] → [2].
            if (nobleLevel <= 0 || !hideNobleMedal || medalId.intValue() <= 0 || medalId.intValue() != nobleMedalId) medals.put(medalId);
        }
        return medals;
    }

    /**
     * The only flat builder that takes its session fields from putNonoParaWithFlags, so its
     * analytics string is the pay query.
     */
    public static JSONObject enterRoomMessage(int roomId, String userName, String userImg, boolean reConnect, int nobleLevel, int avatarDecoration, int enterRoomEffect, boolean nobleClose, boolean isPayUser) {
        try {
            JSONObject message = new JSONObject();
            // nobleClose both hides the noble medal and sets nobleClose=1.
            putNonoParaWithFlags(message, roomId, nobleClose, isPayUser);
            message.put("cmd", "enterRoom");
            message.put("roomId", roomId);
            // A null or empty userName keeps the login name that putUserInfo wrote, while a
            // non-empty one overwrites it; userImg follows the same rule.
            if (!TextUtils.isEmpty(userName)) {
                message.put("userName", userName);
            }
            if (!TextUtils.isEmpty(userImg)) {
                message.put("userImg", userImg);
            }
            // Booleans are sent as 1 or 0.
            message.put("reConnect", reConnect ? 1 : 0);
            message.put("nobleLevel", nobleLevel);
            message.put("avatarDecortaion", avatarDecoration);
            message.put("enterroomEffect", enterRoomEffect);
            message.put("nobleClose", nobleClose ? 1 : 0);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject sendMsgMessage(int roomId, String userName, String userImg, int toId, String toName, String msg) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "sendMsg");
            message.put("roomId", roomId);
            message.put("msg", msg);
            // A null or empty userName, userImg or toName is skipped, which leaves any session
            // value in place; toId is always sent.
            if (!TextUtils.isEmpty(userName)) {
                message.put("userName", userName);
            }
            if (!TextUtils.isEmpty(userImg)) {
                message.put("userImg", userImg);
            }
            if (!TextUtils.isEmpty(toName)) {
                message.put("toName", toName);
            }
            message.put("toId", toId);
            // time comes from GuestSession's formatServerTime, whereas followMessage takes its
            // time string from the caller.
            message.put("time", GuestSession.GuestSessionHolder.getInstance().formatServerTime());
            message.put("msgType", 0);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject barrageMessage(int roomId, String userName, String userImg, int toId, String toName, String msg, int giftId, int category, String accessToken, int nobleLevel, int avatarDecoration, int flyText) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "barrageMsg");
            message.put("roomId", roomId);
            message.put("msg", msg);
            if (!TextUtils.isEmpty(userName)) {
                message.put("userName", userName);
            }
            if (!TextUtils.isEmpty(userImg)) {
                message.put("userImg", userImg);
            }
            message.put("toId", toId);
            if (!TextUtils.isEmpty(toName)) {
                message.put("toName", toName);
            }
            message.put("time", GuestSession.GuestSessionHolder.getInstance().formatServerTime());
            message.put("giftId", giftId);
            message.put("category", category);
            // count is fixed at 1 for a barrage.
            message.put("count", 1);
            // This accessToken replaces the session token; a null argument removes the key, as
            // org.json put does for null values.
            message.put("accessToken", accessToken);
            message.put("nobleLevel", nobleLevel);
            message.put("avatarDecortaion", avatarDecoration);
            message.put("flyText", flyText);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The widest builder: besides the sender and gift, it sends toUserImg, toAvatarDecortaion and
     * toLevel for the receiving user.
     */
    public static JSONObject sendGiftMessage(int roomId, String userName, String userImg, int toId, String toName, String toUserImg, int toAvatarDecoration, int toLevel, int giftId, int category, int giftType, int comboEffect, int count, int nobleLevel, int avatarDecoration, String accessToken) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "sendGift");
            message.put("roomId", roomId);
            // Written unconditionally, so a null userName or userImg removes the session value
            // instead of keeping it.
            message.put("userName", userName);
            message.put("userImg", userImg);
            message.put("toId", toId);
            message.put("toName", toName);
            message.put("giftId", giftId);
            message.put("category", category);
            message.put("giftType", giftType);
            message.put("count", count);
            message.put("accessToken", accessToken);
            message.put("comboEffect", comboEffect);
            message.put("nobleLevel", nobleLevel);
            message.put("avatarDecortaion", avatarDecoration);
            message.put("toUserImg", toUserImg);
            message.put("toAvatarDecortaion", toAvatarDecoration);
            message.put("toLevel", toLevel);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject sendLoveMessage(int roomId, String userName, String userImg, int toId, String toName, int loveId, int count, boolean first, boolean nobleClose) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "sendLove");
            message.put("roomId", roomId);
            message.put("userName", userName);
            message.put("userImg", userImg);
            message.put("toId", toId);
            message.put("toName", toName);
            message.put("loveId", loveId);
            message.put("count", count);
            message.put("first", first ? 1 : 0);
            // nobleClose is only a flag here; medals are not filtered, because putNonoPara always
            // passes false to putUserInfo.
            message.put("nobleClose", nobleClose ? 1 : 0);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject forbiddenMessage(int roomId, int adminId, int userId, String userName) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "forbidden");
            message.put("roomId", roomId);
            message.put("adminId", adminId);
            // userId and userName replace the logged-in user's values, so the top-level userId is
            // the argument, not the session id.
            message.put("userId", userId);
            message.put("userName", userName);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same fields as forbiddenMessage; only cmd differs.
     */
    public static JSONObject cancelForbiddenMessage(int roomId, int adminId, int userId, String userName) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "cancelForbidden");
            message.put("roomId", roomId);
            message.put("adminId", adminId);
            message.put("userId", userId);
            message.put("userName", userName);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Carries only the common fields, cmd and roomId; getAdminUserMessage has the same shape.
     */
    public static JSONObject getChatUserMessage(int roomId) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "getChatUser");
            message.put("roomId", roomId);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject followMessage(int roomId, String userName, String userImg, String toName, String time) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "follow");
            message.put("roomId", roomId);
            // userName and userImg overwrite the session values unconditionally, and a null
            // argument removes them.
            message.put("userName", userName);
            message.put("userImg", userImg);
            message.put("toName", toName);
            message.put("time", time);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject goldboxDrawMessage(int roomId, int goldboxId, String guestId, int userId, String userName, int level, String accessToken) {
        try {
            JSONObject message = new JSONObject();
            // nonopara is built from roomId.
            putNonoPara(message, roomId);
            message.put("cmd", "goldboxDraw");
            message.put("roomId", roomId);
            message.put("goldboxId", goldboxId);
            // These five fields all replace the session values, so the arguments win, including a
            // level of 0 that putUserInfo would have sent as 1.
            message.put("guestId", guestId);
            message.put("userId", userId);
            message.put("userName", userName);
            message.put("level", level);
            message.put("accessToken", accessToken);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject getAdminUserMessage(int roomId) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "getAdminUser");
            message.put("roomId", roomId);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * addAdminMessage and delAdminMessage differ only in cmd.
     */
    public static JSONObject addAdminMessage(int roomId, int adminId) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "addAdmin");
            message.put("roomId", roomId);
            message.put("adminId", adminId);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject delAdminMessage(int roomId, int adminId) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "delAdmin");
            message.put("roomId", roomId);
            message.put("adminId", adminId);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject addPasterMessage(int roomId, PasterEntity passterEntity) {
        // A null entity returns null before any session lookup.
        if (passterEntity == null) return null;
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            String json = new Gson().toJson(passterEntity);
            message.put("cmd", "addPaster");
            message.put("roomId", roomId);
            // config holds the Gson output as a string value, so it travels as an escaped JSON
            // string, not as a nested object.
            message.put("config", json);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike addPasterMessage, no config key is written; only cmd and roomId follow the common
     * fields.
     */
    public static JSONObject delPasterMessage(int roomId) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "delPaster");
            message.put("roomId", roomId);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same fields as nobleCloseMessage; only cmd differs.
     */
    public static JSONObject nobleOpenMessage(int roomId, int nobleLevel, int avatarDecoration) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "nobleOpen");
            message.put("roomId", roomId);
            message.put("nobleLevel", nobleLevel);
            message.put("avatarDecortaion", avatarDecoration);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject nobleCloseMessage(int roomId, int nobleLevel, int avatarDecoration) {
        try {
            JSONObject message = new JSONObject();
            putNonoPara(message, roomId);
            message.put("cmd", "nobleClose");
            message.put("roomId", roomId);
            message.put("nobleLevel", nobleLevel);
            message.put("avatarDecortaion", avatarDecoration);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject loginMessage(String userName, boolean reConnect) {
        try {
            JSONObject message = new JSONObject();
            // roomId 0 goes to the analytics query, and no roomId key is written.
            putNonoPara(message, 0);
            message.put("cmd", "login");
            if (!TextUtils.isEmpty(userName)) {
                message.put("userName", userName);
            }
            message.put("reConnect", reConnect ? 1 : 0);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject newMessageRequest() {
        try {
            JSONObject message = new JSONObject();
            // Carries only nonopara, the session user fields and cmd.
            putNonoPara(message, 0);
            message.put("cmd", "requestNewMessage");
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null: if the put fails, the empty object is returned. No session fields are
     * added.
     */
    public static JSONObject resultMessage(int result) {
        JSONObject object = new JSONObject();
        try {
            object.put("rst", result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject enterRoomV2Message(int userId, String loginName, int nobleLevel, int avatarDecortationId, boolean reConnect) {
        try {
            JSONObject message = new JSONObject();
            // Only cmd stays at the top level; nonopara, the session user fields and the arguments
            // all go into msg_data.
            message.put("cmd", "enterRoom");
            JSONObject msgDataObj = new JSONObject();

            putNonoParaAndUser(msgDataObj);
            // The snake_case keys do not collide with the camelCase ones from putUserInfo, so
            // user_id and userId both appear.
            msgDataObj.put("user_id", userId);
            msgDataObj.put("loginname", loginName);
            msgDataObj.put("noble_level", nobleLevel);
            msgDataObj.put("avatar_decortation_id", avatarDecortationId);
            msgDataObj.put("re_connect", reConnect ? 1 : 0);
            message.put("msg_data", msgDataObj);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Delegates to putNonoParaAndUser; used by sendBarrageMessage and luckyDrawConfigMessage.
     */
    private static void putCommonParams(JSONObject msgDataObj) {
        putNonoParaAndUser(msgDataObj);
    }

    public static JSONObject sendBarrageMessage(int userId, String msg) {
        try {
            JSONObject message = new JSONObject();
            message.put("cmd", "sendBarrage");
            JSONObject msgDataObj = new JSONObject();
            putCommonParams(msgDataObj);
            // user_id and barrage sit in msg_data beside the common fields.
            msgDataObj.put("user_id", userId);
            msgDataObj.put("barrage", msg);
            message.put("msg_data", msgDataObj);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject luckyDrawConfigMessage(int hostId) {
        try {
            JSONObject message = new JSONObject();
            message.put("cmd", "getLuckyDrawConfig");
            JSONObject msgDataObj = new JSONObject();
            putCommonParams(msgDataObj);
            // host_id is the only field taken from the arguments.
            msgDataObj.put("host_id", hostId);
            message.put("msg_data", msgDataObj);
            return message;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds nonopara with getQueryWithGame from the extraParams fields when they are set, and
     * from defaults otherwise. It then writes the session user fields without medal filtering; a
     * JSONException is logged and swallowed.
     */
    private static void putNonoParaAndUser(JSONObject target) {
        int roomId = 0;
        int liveType = 0;
        int liveSubType = 0;
        String gameKey = null;
        String gameType = null;
        String gameTitle = null;
        String hostOfficialType = null;
        try {
            if (extraParams != null) {
                roomId = extraParams.roomId;
                liveType = extraParams.liveType;
                liveSubType = extraParams.liveSubType;
                gameKey = extraParams.gameKey;
                gameType = extraParams.gameType;
                gameTitle = extraParams.gameTitle;
                hostOfficialType = extraParams.hostOfficialType;
            }
            target.put("nonopara", AnalyticsParams.getQueryWithGame(SdkManager.getContext(), roomId, liveType, liveSubType, gameKey, gameType, gameTitle, hostOfficialType));
            putUserInfo(target, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
