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

/**
 * Builds JSON command bodies. Legacy builders put fields at the top level, while V2 builders nest
 * them under "msg_data". Builders return null when an exception escapes.
 */
public final class MessageBuilder {
    private static AtomicInteger sequenceCounter = new AtomicInteger(0);

    public static int nextSequence() {
        // The counter restarts at 1 once it passes 999999.
        if (sequenceCounter.get() > 999999) sequenceCounter.set(1);
        // The int cast binds before the multiplication, so only the low 32 bits of the clock are
        // used and the product wraps within int. Example: low clock bits 1000 and counter 5 give
        // 100005. Math.abs leaves Integer.MIN_VALUE negative.
        return Math.abs((int) System.currentTimeMillis() * 100 + sequenceCounter.incrementAndGet());
    }

    /**
     * Shared static state for every V2 builder. While it is null, putNonoParaAndUser sends room 0
     * and null game fields.
     */
    public static void setExtraParams(ExtraNonoParams extraNonoParams) {
        extraParams = extraNonoParams;
    }

    private static ExtraNonoParams extraParams = null;

    /**
     * JSONException is caught here, so the calling builder continues with whatever fields were
     * already put.
     */
    private static void putNonoPara(JSONObject jSONObject, int i) {
        String i2;
        try {
            i2 = AnalyticsParams.getQueryWithAid(SdkManager.getContext(), i);
            jSONObject.put("nonopara", i2);
            Logger.logDebug("dq-nonopara=" + i2);
            putUserInfo(jSONObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The guest id is always sent. Logged-in users also get identity, token and medals; guests get
     * only level 1.
     */
    private static void putUserInfo(JSONObject jSONObject, boolean z) throws JSONException {
        jSONObject.put("guestId", GuestSession.GuestSessionHolder.getInstance().getGuestId());
        if (UserSession.isLoggedIn()) {
            int level = UserSession.currentUser.level;
            // Level 0 is sent as 1.
            if (level == 0) level = 1;
            jSONObject.put("userId", UserSession.getUserId());
            jSONObject.put("accessToken", UserSession.getAccessToken());
            jSONObject.put("userImg", UserSession.getAvatar());
            jSONObject.put("userName", UserSession.getLoginName());
            jSONObject.put("level", level);
            // 0 unless the current user opts into useMyID.
            jSONObject.put("myId", UserSession.currentUser != null && UserSession.currentUser.useMyID() ? UserSession.currentUser.my_id : 0);
            // When z is true, the current noble medal is left out of the list.
            JSONArray buildMedals = buildMedals(z);
            if (buildMedals != null) {
                jSONObject.put("medals", buildMedals);
                return;
            }
            return;
        }
        jSONObject.put("level", 1);
    }

    /**
     * z filters the noble medal from the medals; z2 goes only to getPayQuery.
     */
    private static void putNonoParaWithFlags(JSONObject jSONObject, int i, boolean z, boolean z2) {
        try {
            jSONObject.put("nonopara", AnalyticsParams.getPayQuery(SdkManager.getContext(), i, z2));
            putUserInfo(jSONObject, z);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a missing or empty list, so "medals" is omitted rather than sent empty.
     */
    private static JSONArray buildMedals(boolean z) {
        List<Integer> list = UserSession.currentUser.medals;
        if (list == null || list.size() <= 0) return null;
        JSONArray jSONArray = new JSONArray();
        int nobleLevel = UserSession.getNobleLevel();
        // The returned instance is unused; the medal id comes from a static accessor.
        NobleConfigManager.Holder.getInstance();
        int nobleMedalId = NobleConfigManager.getNobleMedalId();
        for (Integer num : list) {
            // A medal is dropped only when noble level > 0, z is set and the id equals the noble
            // medal id. Example: level 3, z true, noble medal 7 gives [7, 2] → [2].
            if (nobleLevel <= 0 || !z || num.intValue() <= 0 || num.intValue() != nobleMedalId) jSONArray.put(num);
        }
        return jSONArray;
    }

    public static JSONObject enterRoomMessage(int i, String str, String str2, boolean z, int i2, int i3, int i4, boolean z2, boolean z3) {
        try {
            JSONObject jSONObject = new JSONObject();
            // z2 both hides the noble medal and sets nobleClose=1.
            putNonoParaWithFlags(jSONObject, i, z2, z3);
            jSONObject.put("cmd", "enterRoom");
            jSONObject.put("roomId", i);
            // A non-empty argument overwrites the session name from putUserInfo; an empty one
            // keeps it.
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("userName", str);
            }
            if (!TextUtils.isEmpty(str2)) {
                jSONObject.put("userImg", str2);
            }
            jSONObject.put("reConnect", z ? 1 : 0);
            jSONObject.put("nobleLevel", i2);
            jSONObject.put("avatarDecortaion", i3);
            jSONObject.put("enterroomEffect", i4);
            jSONObject.put("nobleClose", z2 ? 1 : 0);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject sendMsgMessage(int i, String str, String str2, int i2, String str3, String str4) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "sendMsg");
            jSONObject.put("roomId", i);
            jSONObject.put("msg", str4);
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("userName", str);
            }
            if (!TextUtils.isEmpty(str2)) {
                jSONObject.put("userImg", str2);
            }
            // toName is sent only when non-empty, but toId is always sent.
            if (!TextUtils.isEmpty(str3)) {
                jSONObject.put("toName", str3);
            }
            jSONObject.put("toId", i2);
            // Uses the server-adjusted time from GuestSession.
            jSONObject.put("time", GuestSession.GuestSessionHolder.getInstance().formatServerTime());
            jSONObject.put("msgType", 0);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject barrageMessage(int i, String str, String str2, int i2, String str3, String str4, int i3, int i4, String str5, int i5, int i6, int i7) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "barrageMsg");
            jSONObject.put("roomId", i);
            jSONObject.put("msg", str4);
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("userName", str);
            }
            if (!TextUtils.isEmpty(str2)) {
                jSONObject.put("userImg", str2);
            }
            jSONObject.put("toId", i2);
            if (!TextUtils.isEmpty(str3)) {
                jSONObject.put("toName", str3);
            }
            jSONObject.put("time", GuestSession.GuestSessionHolder.getInstance().formatServerTime());
            jSONObject.put("giftId", i3);
            jSONObject.put("category", i4);
            // Always a single item here, unlike sendGift.
            jSONObject.put("count", 1);
            // Overwrites the session token written by putNonoPara.
            jSONObject.put("accessToken", str5);
            jSONObject.put("nobleLevel", i5);
            jSONObject.put("avatarDecortaion", i6);
            jSONObject.put("flyText", i7);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Ints map as: i3 toAvatarDecortaion, i4 toLevel, i5 giftId, i6 category, i7 giftType, i8
     * comboEffect, i9 count, i10 nobleLevel, i11 avatarDecortaion. str4 is toUserImg and str5 is
     * accessToken.
     */
    public static JSONObject sendGiftMessage(int i, String str, String str2, int i2, String str3, String str4, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, String str5) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "sendGift");
            jSONObject.put("roomId", i);
            // Put unconditionally; in org.json a null value removes the key, so null drops the
            // session value.
            jSONObject.put("userName", str);
            jSONObject.put("userImg", str2);
            jSONObject.put("toId", i2);
            jSONObject.put("toName", str3);
            jSONObject.put("giftId", i5);
            jSONObject.put("category", i6);
            jSONObject.put("giftType", i7);
            jSONObject.put("count", i9);
            jSONObject.put("accessToken", str5);
            jSONObject.put("comboEffect", i8);
            jSONObject.put("nobleLevel", i10);
            jSONObject.put("avatarDecortaion", i11);
            jSONObject.put("toUserImg", str4);
            jSONObject.put("toAvatarDecortaion", i3);
            jSONObject.put("toLevel", i4);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject sendLoveMessage(int i, String str, String str2, int i2, String str3, int i3, int i4, boolean z, boolean z2) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "sendLove");
            jSONObject.put("roomId", i);
            jSONObject.put("userName", str);
            jSONObject.put("userImg", str2);
            jSONObject.put("toId", i2);
            jSONObject.put("toName", str3);
            jSONObject.put("loveId", i3);
            jSONObject.put("count", i4);
            jSONObject.put("first", z ? 1 : 0);
            jSONObject.put("nobleClose", z2 ? 1 : 0);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject forbiddenMessage(int i, int i2, int i3, String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "forbidden");
            jSONObject.put("roomId", i);
            jSONObject.put("adminId", i2);
            // Overwrites the caller's own userId and userName with the target user's.
            jSONObject.put("userId", i3);
            jSONObject.put("userName", str);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject cancelForbiddenMessage(int i, int i2, int i3, String str) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "cancelForbidden");
            jSONObject.put("roomId", i);
            jSONObject.put("adminId", i2);
            // Same overwrite as forbidden: the target user replaces the session user.
            jSONObject.put("userId", i3);
            jSONObject.put("userName", str);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject getChatUserMessage(int i) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "getChatUser");
            jSONObject.put("roomId", i);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject followMessage(int i, String str, String str2, String str3, String str4) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "follow");
            jSONObject.put("roomId", i);
            jSONObject.put("userName", str);
            jSONObject.put("userImg", str2);
            jSONObject.put("toName", str3);
            // The caller supplies the time string; server time is not used here.
            jSONObject.put("time", str4);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject goldboxDrawMessage(int i, int i2, String str, int i3, String str2, int i4, String str3) {
        try {
            JSONObject jSONObject = new JSONObject();
            // nonopara is built from room id i.
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "goldboxDraw");
            jSONObject.put("roomId", i);
            jSONObject.put("goldboxId", i2);
            // These fields overwrite the session values put by putNonoPara.
            jSONObject.put("guestId", str);
            jSONObject.put("userId", i3);
            jSONObject.put("userName", str2);
            jSONObject.put("level", i4);
            jSONObject.put("accessToken", str3);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject getAdminUserMessage(int i) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "getAdminUser");
            jSONObject.put("roomId", i);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject addAdminMessage(int i, int i2) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "addAdmin");
            jSONObject.put("roomId", i);
            jSONObject.put("adminId", i2);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject delAdminMessage(int i, int i2) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "delAdmin");
            jSONObject.put("roomId", i);
            jSONObject.put("adminId", i2);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject addPasterMessage(int i, PasterEntity passterEntity) {
        // A null entity returns null before any fields are built.
        if (passterEntity == null) return null;
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            String json = new Gson().toJson(passterEntity);
            jSONObject.put("cmd", "addPaster");
            jSONObject.put("roomId", i);
            // The config is sent as a JSON string, not as a nested object.
            jSONObject.put("config", json);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject delPasterMessage(int i) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "delPaster");
            jSONObject.put("roomId", i);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject nobleOpenMessage(int i, int i2, int i3) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "nobleOpen");
            jSONObject.put("roomId", i);
            jSONObject.put("nobleLevel", i2);
            jSONObject.put("avatarDecortaion", i3);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject nobleCloseMessage(int i, int i2, int i3) {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, i);
            jSONObject.put("cmd", "nobleClose");
            jSONObject.put("roomId", i);
            jSONObject.put("nobleLevel", i2);
            jSONObject.put("avatarDecortaion", i3);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject loginMessage(String str, boolean z) {
        try {
            JSONObject jSONObject = new JSONObject();
            // Room 0 is used because login is not tied to a room.
            putNonoPara(jSONObject, 0);
            jSONObject.put("cmd", "login");
            if (!TextUtils.isEmpty(str)) {
                jSONObject.put("userName", str);
            }
            jSONObject.put("reConnect", z ? 1 : 0);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject newMessageRequest() {
        try {
            JSONObject jSONObject = new JSONObject();
            putNonoPara(jSONObject, 0);
            jSONObject.put("cmd", "requestNewMessage");
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Never returns null; on failure the object is empty.
     */
    public static JSONObject resultMessage(int i) {
        JSONObject object = new JSONObject();
        try {
            object.put("rst", i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject enterRoomV2Message(int userId, String loginName, int nobleLevel, int avatarDecortationId, boolean reConnect) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("cmd", "enterRoom");
            JSONObject msgDataObj = new JSONObject();

            // nonopara and session user fields land inside msg_data, alongside the snake_case
            // fields below.
            putNonoParaAndUser(msgDataObj);
            msgDataObj.put("user_id", userId);
            msgDataObj.put("loginname", loginName);
            msgDataObj.put("noble_level", nobleLevel);
            msgDataObj.put("avatar_decortation_id", avatarDecortationId);
            msgDataObj.put("re_connect", reConnect ? 1 : 0);
            jSONObject.put("msg_data", msgDataObj);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void putCommonParams(JSONObject msgDataObj) {
        putNonoParaAndUser(msgDataObj);
    }

    public static JSONObject sendBarrageMessage(int userId, String msg) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("cmd", "sendBarrage");
            JSONObject msgDataObj = new JSONObject();
            putCommonParams(msgDataObj);
            msgDataObj.put("user_id", userId);
            msgDataObj.put("barrage", msg);
            jSONObject.put("msg_data", msgDataObj);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JSONObject luckyDrawConfigMessage(int hostId) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("cmd", "getLuckyDrawConfig");
            JSONObject msgDataObj = new JSONObject();
            putCommonParams(msgDataObj);
            msgDataObj.put("host_id", hostId);
            jSONObject.put("msg_data", msgDataObj);
            return jSONObject;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Room and game context come from extraParams rather than from arguments.
     */
    private static void putNonoParaAndUser(JSONObject jSONObject) {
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
            jSONObject.put("nonopara", AnalyticsParams.getQueryWithGame(SdkManager.getContext(), roomId, liveType, liveSubType, gameKey, gameType, gameTitle, hostOfficialType));
            putUserInfo(jSONObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
