/*
 * Reads a popup JSON object into text, colour, click and user fields plus an optional list of
 * picture strings.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PopupMessage extends BaseMessage {

    public String command;
    public int roomId;
    public int userId;
    public int type;
    public String msg;
    public String msgColor;
    public String clickText;
    public String clickLink;
    public String userName;
    public String clickColor;
    public List<String> pics;
    
    public static PopupMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        PopupMessage popupMessage = new PopupMessage();
        popupMessage.command = jsonObject.optString("cmd");
        popupMessage.roomId = jsonObject.optInt("roomId");
        popupMessage.userId = jsonObject.optInt("userId");
        popupMessage.type = jsonObject.optInt("type");
        popupMessage.msg = jsonObject.optString("msg");
        popupMessage.msgColor = jsonObject.optString("msgColor");
        popupMessage.clickText = jsonObject.optString("clickText");
        popupMessage.clickLink = jsonObject.optString("clickLink");
        popupMessage.userName = jsonObject.optString("userName");
        popupMessage.clickColor = jsonObject.optString("clickColor");
        popupMessage.area = jsonObject.optInt("area");
        // pics stays null when the key is absent or not an array; an empty array gives an empty
        // list, unlike the medal lists in the other message types, which stay null when empty.
        if (jsonObject.has("pics")) {
            JSONArray picsArray = jsonObject.optJSONArray("pics");
            if (picsArray != null) {
                popupMessage.pics = new ArrayList<>();

                for (int i = 0; i < picsArray.length(); i++) {
                    // optString turns each entry into text, so a number entry is stored in its
                    // string form.
                    popupMessage.pics.add(picsArray.optString(i));
                }
            }
        }

        return popupMessage;
    }
}
