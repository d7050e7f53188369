/*
 * Plain data holder for one message, with public mutable fields and no logic; extra and msgData
 * share the ExtraInfo shape.
 */
package tornevel;

public final class MessageInfo {
    public static final class ExtraInfo {
        public int code;
        public String detail;
        public String message;
        public int bulletinType;
        public String bulletinMsg;
        public String jumpUrl;
    }

    public String content;
    public int count;
    public ExtraInfo extra;
    public int level;
    public long timestamp;
    public String title;
    public int type;
    public String cmd;
    public int actionType;
    public String msgId;
    public int from;
    public int to;
    public long ts;
    public ExtraInfo msgData;
}
