/*
 * Builds a message from a JSON object carrying a sender, a recipient, a love id, per-event and
 * summed counts, and a text msg. fromJson copies each key with the opt accessors, so absent keys
 * give 0 or an empty string, and it sets the inherited area field alongside the declared ones.
 */
package tornevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoveMessage extends BaseMessage {
    public String cmd;
    public int userId;
    public String userName;
    public int level;
    public List<Integer> medals;
    public int toId;
    public String toName;
    public int loveId;
    public int countSum;
    public int count;
    public String msg;

    public static LoveMessage fromJson(JSONObject json) {
        if (json != null) {
            LoveMessage message = new LoveMessage();
            message.area = json.optInt("area");
            message.cmd = json.optString("cmd");
            message.userId = json.optInt("userId");
            message.userName = json.optString("userName");
            message.level = json.optInt("level");
            message.toId = json.optInt("toId");
            message.toName = json.optString("toName");
            message.loveId = json.optInt("loveId");
            message.count = json.optInt("count");
            message.countSum = json.optInt("countSum");
            message.msg = json.optString("msg");

            JSONArray medalJsonArray = json.optJSONArray("medals");
            // Medals stay null unless a non-empty array is present, so callers must null-check;
            // non-numeric entries are stored as 0.
            if (medalJsonArray != null && medalJsonArray.length() > 0) {
                message.medals = new ArrayList<>();
                for (int i = 0; i < medalJsonArray.length(); i++) {
                    message.medals.add(medalJsonArray.optInt(i));
                }
            }

            return message;
        }
        // Null input returns null rather than an empty message.
        return null;
    }
}
