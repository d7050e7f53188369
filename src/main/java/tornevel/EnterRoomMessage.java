/*
 * Reads a room-entry JSON object into flat user and room fields plus an optional medal list;
 * isGuest and hasEnterEffect answer simple questions about the result. Missing numeric keys read
 * as 0 and missing text keys as empty strings.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EnterRoomMessage extends BaseMessage {

    public String command;
    public int requestId;
    public int roomId;
    public int result;
    public int type;
    public int userCount;
    public int loveCountSum;
    public int userId;
    public String userName;
    public String userImg;
    public int level;
    public int giftCoin;
    public List<Integer> medals;
    public int nobleLevel;
    public int avatarDecoration;
    public int enterRoomEffect;
    
    public static EnterRoomMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        EnterRoomMessage enterRoomMessage = new EnterRoomMessage();
        enterRoomMessage.command = jsonObject.optString("cmd");
        // requestId and result come from the short keys reqId and rst.
        enterRoomMessage.requestId = jsonObject.optInt("reqId");
        enterRoomMessage.roomId = jsonObject.optInt("roomId");
        enterRoomMessage.result = jsonObject.optInt("rst");
        enterRoomMessage.type = jsonObject.optInt("type");
        enterRoomMessage.userCount = jsonObject.optInt("userCount");
        enterRoomMessage.loveCountSum = jsonObject.optInt("loveCountSum");
        enterRoomMessage.userId = jsonObject.optInt("userId");
        enterRoomMessage.userName = jsonObject.optString("userName");
        enterRoomMessage.userImg = jsonObject.optString("userImg");
        enterRoomMessage.level = jsonObject.optInt("level");
        enterRoomMessage.giftCoin = jsonObject.optInt("giftCoin");
        enterRoomMessage.area = jsonObject.optInt("area");
        enterRoomMessage.nobleLevel = jsonObject.optInt("nobleLevel");
        // The key string must match the sender's spelling exactly; GiftChatMessage reads the same
        // key.
        enterRoomMessage.avatarDecoration = jsonObject.optInt("avatarDecortaion");
        enterRoomMessage.enterRoomEffect = jsonObject.optInt("enterroomEffect");
        JSONArray medalArray = jsonObject.optJSONArray("medals");
        // medals stays null, never an empty list, when the key is absent, not an array or empty;
        // entries that are not numbers become 0 through optInt.
        if (medalArray != null && medalArray.length() > 0) {
            enterRoomMessage.medals = new ArrayList<>();
            for (int i = 0, len = medalArray.length(); i < len; i++) {
                enterRoomMessage.medals.add(medalArray.optInt(i));
            }
        }

        return enterRoomMessage;
    }

    /**
     * A missing userId also reads as 0, so a message without that key counts as a guest.
     */
    public final boolean isGuest() {
        return this.userId == 0;
    }

    /**
     * Only a positive value counts; 0 from a missing key or any negative value gives false.
     */
    public final boolean hasEnterEffect() {
        return enterRoomEffect > 0;
    }
}
