/*
 * Callback base: subclasses receive a JSON result; timestamp starts at zero.
 */
package tornevel;

import org.json.JSONObject;

public abstract class ResponseHandler {
    public long timestamp = 0L;

    public abstract void onResult(JSONObject args);
}
