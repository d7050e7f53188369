/*
 * Reads a room chat JSON object into sender, receiver and role fields, a medal list and a fans
 * badge; isNotIgnored reads the ignore flag. It uses the same medal and fans-badge steps as
 * GiftChatMessage but keeps roomAdmin and ignore instead of gift and decoration fields.
 */
package tornevel;

import com.ixvivel.android.protocols.live.FansGroupEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RoomChatMessage extends BaseMessage {

    public String command;
    public String msg;
    public int roomId;
    public int toId;
    public String toName;
    public int userId;
    public String userImg;
    public String userName;
    public int level;
    public int roomAdmin;
    public int ignore;
    public FansGroupEntity.FansBadge fansBadge;
    public int fansGroupType;
    public List<Integer> medals;

    public static RoomChatMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        RoomChatMessage roomChatMessage = new RoomChatMessage();
        roomChatMessage.command = jsonObject.optString("cmd");
        roomChatMessage.msg = jsonObject.optString("msg");
        roomChatMessage.roomId = jsonObject.optInt("roomId");
        roomChatMessage.toId = jsonObject.optInt("toId");
        roomChatMessage.toName = jsonObject.optString("toName");
        roomChatMessage.userId = jsonObject.optInt("userId");
        roomChatMessage.userImg = jsonObject.optString("userImg");
        roomChatMessage.userName = jsonObject.optString("userName");
        roomChatMessage.level = jsonObject.optInt("level");
        roomChatMessage.roomAdmin = jsonObject.optInt("roomAdmin");
        roomChatMessage.ignore = jsonObject.optInt("ignore");
        roomChatMessage.area = jsonObject.optInt("area");
        JSONArray medalArray = jsonObject.optJSONArray("medals");
        // medals stays null, not empty, when the array is missing or has no entries; non-numeric
        // entries become 0.
        if (medalArray != null && medalArray.length() > 0) {
            roomChatMessage.medals = new ArrayList<>();
            for (int i = 0, len = medalArray.length(); i < len; i++) {
                roomChatMessage.medals.add(medalArray.optInt(i));
            }
        }
        roomChatMessage.fansGroupType = jsonObject.optInt("fansGroupType");
        String fansName = "";
        // An explicit JSON null for fansName or fansBgPic is treated like a missing key and leaves
        // the empty default.
        if (!jsonObject.isNull("fansName")) {
            fansName = jsonObject.optString("fansName");
        }
        int fansLevel = jsonObject.optInt("fansLevel");
        String fansBgPic = "";
        if (!jsonObject.isNull("fansBgPic")) {
            fansBgPic = jsonObject.optString("fansBgPic");
        }
        // fansBadge is built on every parse, so it is never null after parse.
        roomChatMessage.fansBadge = new FansGroupEntity.FansBadge(fansName, fansLevel, fansBgPic);

        return roomChatMessage;
    }

    /**
     * Only the exact value 1 counts as ignored: 0 from a missing key, 2 or -1 all return true.
     */
    public final boolean isNotIgnored() {
        return this.ignore != 1;
    }
}
