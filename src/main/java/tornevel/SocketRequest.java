/*
 * Pairs an outgoing JSON body with an optional request id and response handler; withRequestId
 * writes reqId into that body.
 */
package tornevel;

import org.json.JSONObject;

public final class SocketRequest {
    public int requestId;
    public JSONObject body;
    public ResponseHandler handler;

    public SocketRequest(JSONObject body) {
        this.body = body;
    }

    public SocketRequest(int requestId, JSONObject body, ResponseHandler handler) {
        this.requestId = requestId;
        this.body = body;
        this.handler = handler;
    }

    public final JSONObject withRequestId() {
        // reqId is written only when the id is non-zero and a handler exists. The one-argument
        // constructor leaves body unchanged, and the same object is returned either way.
        if (this.requestId != 0 && this.handler != null) {
            try {
                this.body.put("reqId", this.requestId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.body;
    }
}
