/*
 * Reads a gift chat JSON object into sender, receiver and decoration fields, a medal list and a
 * fans badge. The badge is built on every parse, from empty defaults when the fans keys are
 * absent, while bitmap is never set by parse and is null on a freshly parsed message.
 */
package tornevel;

import android.graphics.Bitmap;

import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GiftChatMessage extends BaseMessage {

    public String command;
    public String message;
    public int roomId;
    public int toId;
    public String toName;
    public int userId;
    public int level;
    public String userImg;
    public String userName;
    public int giftCoin;
    public List<Integer> medals;
    public int nobleLevel;
    public int avatarDecoration;
    public int flyText;
    public FansGroupEntity.FansBadge fansBadge;
    public int fansGroupType;
    public Bitmap bitmap;

    public static GiftChatMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        GiftChatMessage giftChatMessage = new GiftChatMessage();
        giftChatMessage.command = jsonObject.optString("cmd");
        // message is stored as sent, unlike BroadcastMessage, which decodes its msg.
        giftChatMessage.message = jsonObject.optString("msg");
        giftChatMessage.roomId = jsonObject.optInt("roomId");
        giftChatMessage.toId = jsonObject.optInt("toId");
        giftChatMessage.toName = jsonObject.optString("toName");
        giftChatMessage.userId = jsonObject.optInt("userId");
        giftChatMessage.level = jsonObject.optInt("level");
        giftChatMessage.userImg = jsonObject.optString("userImg");
        giftChatMessage.userName = jsonObject.optString("userName");
        giftChatMessage.giftCoin = jsonObject.optInt("giftCoin");
        giftChatMessage.area = jsonObject.optInt("area");
        JSONArray medalArray = jsonObject.optJSONArray("medals");
        // medals stays null, not empty, when the array is missing or has no entries; non-numeric
        // entries become 0.
        if (medalArray != null && medalArray.length() > 0) {
            giftChatMessage.medals = new ArrayList<>();
            for (int i = 0, len = medalArray.length(); i < len; i++) {
                giftChatMessage.medals.add(medalArray.optInt(i));
            }
        }
        giftChatMessage.nobleLevel = jsonObject.optInt("nobleLevel");
        giftChatMessage.avatarDecoration = jsonObject.optInt("avatarDecortaion");
        giftChatMessage.flyText = jsonObject.optInt("flyText");
        giftChatMessage.fansGroupType = jsonObject.optInt("fansGroupType");
        String fansName = "";
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves fansName as the empty string.
        if (!jsonObject.isNull("fansName")) {
            fansName = jsonObject.optString("fansName");
        }
        // fansLevel has no isNull guard; a missing or null value reads as 0.
        int fansLevel = jsonObject.optInt("fansLevel");
        String fansBgPic = "";
        if (!jsonObject.isNull("fansBgPic")) {
            fansBgPic = jsonObject.optString("fansBgPic");
        }
        // A badge object is created on every parse, even when no fans key is present, so fansBadge
        // is never null after parse.
        giftChatMessage.fansBadge = new FansGroupEntity.FansBadge(fansName, fansLevel, fansBgPic);

        return giftChatMessage;
    }
}
