/*
 * Reads a room ban JSON object into room, type, user and global-ban fields; a missing key yields 0
 * or an empty string.
 */
package tornevel;

import org.json.JSONObject;

public final class RoomBanMessage extends BaseMessage {

    public String command;
    public int roomId;
    public int type;
    public int userId;
    public String userName;
    public int globalForbidden;

    public static RoomBanMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        RoomBanMessage roomBanMessage = new RoomBanMessage();
        roomBanMessage.command = jsonObject.optString("cmd");
        roomBanMessage.roomId = jsonObject.optInt("roomId");
        roomBanMessage.type = jsonObject.optInt("type");
        roomBanMessage.userId = jsonObject.optInt("userId");
        roomBanMessage.userName = jsonObject.optString("userName");
        // The global flag is read from the key fobiddenGlobal exactly as written;
        // RoomBanNoticeMessage reads the same key.
        roomBanMessage.globalForbidden = jsonObject.optInt("fobiddenGlobal");
        roomBanMessage.area = jsonObject.optInt("area");

        return roomBanMessage;
    }
}
