/*
 * Converts a JSON object into a message about a user's coin win together with the sponsoring
 * user's id, name, level and avatar. fromJson reads the top-level keys leniently, then takes the
 * sponsor fields from a nested sponsorObj object.
 */
package tornevel;

import org.json.JSONObject;

public final class SponsorWinMessage extends BaseMessage {
    public String cmd;
    public int userId;
    public String userName;
    public int level;
    public int coinsWin;
    
    public int sponsorUserId;
    public String sponsorUserName;
    public int sponsorLevel;
    public String sponsorAvatar;
    

    public static SponsorWinMessage fromJson(JSONObject json) {
        if (json != null) {
            SponsorWinMessage message = new SponsorWinMessage();
            message.area = json.optInt("area");
            message.cmd = json.optString("cmd");
            message.userId = json.optInt("userId");
            message.userName = json.optString("userName");
            message.level = json.optInt("level");
            message.coinsWin = json.optInt("coinsWin");
            JSONObject sponsorObj = json.optJSONObject("sponsorObj");
            // Without a nested sponsorObj object the sponsor fields keep Java defaults, 0 for ints
            // and null for strings, unlike the empty strings optString gives elsewhere.
            if (sponsorObj != null) {
                message.sponsorUserId = sponsorObj.optInt("userId");
                message.sponsorUserName = sponsorObj.optString("userName");
                message.sponsorLevel = sponsorObj.optInt("level");
                message.sponsorAvatar = sponsorObj.optString("avatar");
            }
            return message;
        }
        return null;
    }
}
