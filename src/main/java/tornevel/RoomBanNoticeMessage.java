/*
 * Reads the same keys as RoomBanMessage into a separate type with identical fields, so the two
 * kinds can be told apart by class while sharing one layout.
 */
package tornevel;

import org.json.JSONObject;

public final class RoomBanNoticeMessage extends BaseMessage {

    public String command;
    public int roomId;
    public int type;
    public int userId;
    public String userName;
    public int globalForbidden;

    /**
     * Returns null only for a null input; an empty object gives a message of zeros and empty
     * strings.
     */
    public static RoomBanNoticeMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        RoomBanNoticeMessage roomBanNoticeMessage = new RoomBanNoticeMessage();
        roomBanNoticeMessage.command = jsonObject.optString("cmd");
        roomBanNoticeMessage.roomId = jsonObject.optInt("roomId");
        roomBanNoticeMessage.type = jsonObject.optInt("type");
        roomBanNoticeMessage.userId = jsonObject.optInt("userId");
        roomBanNoticeMessage.userName = jsonObject.optString("userName");
        roomBanNoticeMessage.globalForbidden = jsonObject.optInt("fobiddenGlobal");
        roomBanNoticeMessage.area = jsonObject.optInt("area");

        return roomBanNoticeMessage;
    }
}
