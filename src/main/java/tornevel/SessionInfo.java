/*
 * Plain data holder for a session reply's ids, key, timing and command fields; error and msgData
 * share the ErrorInfo shape.
 */
package tornevel;

public final class SessionInfo {
    public long createdAt;
    public ErrorInfo error;
    public String sessionId;
    public String sessionKey;
    public String cmd;
    public String msgId;
    public long ts;
    public ErrorInfo msgData;

    public static final class ErrorInfo {
        public int code;
        public String detail;
        public String message;
        public int textType;
        public String msgText;
        public String jumpUrl;
    }
}
