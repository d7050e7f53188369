/*
 * Reads a paster message whose config field holds a second JSON document as text; that text is
 * kept raw in configJson and, when the emptiness check passes, parsed into a PasterEntity.
 */
package tornevel;

import com.ixvivel.android.websocket.room_im.entity.PasterEntity;

import org.json.JSONObject;

public final class PasterMessage extends BaseMessage {
    
    public String command;
    public String configJson;
    public PasterEntity paster;

    public static PasterMessage parse(JSONObject jsonObject) {
       if (jsonObject == null) {
           return null;
       }

       PasterMessage pasterMessage = new PasterMessage();
        pasterMessage.command = jsonObject.optString("cmd");
        pasterMessage.configJson = jsonObject.optString("config");
        // The config value is a string, not a nested object, so it needs its own JSONObject parse.
        if (StringUtils.isNotEmpty(pasterMessage.configJson)) {
            try {
                JSONObject pasterObj = new JSONObject(pasterMessage.configJson);
                PasterEntity paster = new PasterEntity();
                paster.paster_id = pasterObj.optInt("paster_id");
                paster.text = pasterObj.optString("text");
                // Missing coordinates or sizes come back from optDouble as NaN and stay NaN after
                // the float cast.
                paster.center_x = (float) pasterObj.optDouble("center_x");
                paster.center_y = (float) pasterObj.optDouble("center_y");
                paster.width = (float) pasterObj.optDouble("width");
                paster.height = (float) pasterObj.optDouble("height");
                paster.rotate = (float) pasterObj.optDouble("rotate");
                pasterMessage.paster = paster;
            } catch (Exception e) {
                e.printStackTrace();
                pasterMessage.paster = null;
            }
        }

        return pasterMessage;
    }
}
