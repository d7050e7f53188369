/*
 * Parses a gift JSON object into a flat mutable message whose public fields mirror the JSON keys
 * one to one. The static fromJson factory is the only behavior here: it reads every key with the
 * lenient opt accessors, so a missing or mistyped value becomes 0 or an empty string instead of
 * throwing. The medal list is the one field that can stay null even on a successful parse.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftMessage extends BaseMessage {
    public int category;
    public String cmd;
    public int count;
    public int countSum;
    public int giftId;
    public int maxSender;
    public int reqId;
    public int roomId;
    public int toId;
    public String toName;
    public String toUserImg;
    public int toAvatarDecortaion;
    public int toLevel;
    public int type;
    public int userId;
    public String userImg;
    public String userName;
    public int level;
    public int giftCoin;
    public List<Integer> medals;
    public int nobleLevel;
    public int avatarDecortaion;
    /**
     * This initial 0 is always overwritten by fromJson, which also falls back to 0 when the key is
     * absent.
     */
    public int comboEffect = 0;

    public static GiftMessage fromJson(JSONObject json) {
        if (json != null) {
            GiftMessage message = new GiftMessage();
            message.category = json.optInt("category");
            message.cmd = json.optString("cmd");
            message.count = json.optInt("count");
            message.countSum = json.optInt("countSum");
            message.giftId = json.optInt("giftId");
            message.maxSender = json.optInt("maxSender");
            message.reqId = json.optInt("reqId");
            message.roomId = json.optInt("roomId");
            message.toId = json.optInt("toId");
            message.toName = json.optString("toName");
            message.toUserImg = json.optString("toUserImg");
            message.toAvatarDecortaion = json.optInt("toAvatarDecortaion");
            message.toLevel = json.optInt("toLevel");
            message.type = json.optInt("type");
            message.userId = json.optInt("userId");
            message.userImg = json.optString("userImg");
            message.userName = json.optString("userName");
            message.level = json.optInt("level");
            message.giftCoin = json.optInt("giftCoin");
            // area is an inherited field, filled the same way as the declared ones.
            message.area = json.optInt("area");
            message.comboEffect = json.optInt("comboEffect");
            JSONArray medalJsonArray = json.optJSONArray("medals");
            // A missing, non-array or empty medals value leaves medals null, so readers must
            // null-check rather than expect an empty list; non-numeric entries are stored as 0.
            if (medalJsonArray!=null && medalJsonArray.length()>0) {
                message.medals = new ArrayList<>();
                for (int i=0;i<medalJsonArray.length();i++) {
                    message.medals.add(medalJsonArray.optInt(i));
                }
            }
            message.nobleLevel = json.optInt("nobleLevel");
            message.avatarDecortaion = json.optInt("avatarDecortaion");
            return message;
        }
        // Null input yields null rather than an empty message.
        return null;
    }
}
