/*
 * Reads a broadcast JSON object into flat fields, passing only msg through PayloadDecoder.decode
 * before storing it.
 */
package tornevel;

import org.json.JSONObject;

public final class BroadcastMessage extends BaseMessage {

    public String command;
    public int roomId;
    public int userId;
    public int broadcastType;
    public String msg;

    public static BroadcastMessage parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        BroadcastMessage broadcastMessage = new BroadcastMessage();
        broadcastMessage.command = jsonObject.optString("cmd");
        broadcastMessage.roomId = jsonObject.optInt("roomId");
        broadcastMessage.userId = jsonObject.optInt("userId");
        broadcastMessage.broadcastType = jsonObject.optInt("broadcastType");
        // decode receives an empty string when msg is absent, since optString falls back to it.
        broadcastMessage.msg = PayloadDecoder.decode(jsonObject.optString("msg"));
        // A missing area reads as 0, which equals AREA_DEFAULT.
        broadcastMessage.area = jsonObject.optInt("area");

        return broadcastMessage;
    }
}
