package tornevel;

/**
 * A private chat message pushed by the message-centre socket (notifyMsg).
 */
public final class ChatNotifyInfo {
    public String cmd;
    public String msg;
    public int userId;
    public String userName;
    public String userImg;
    public int toId;
    public String toName;
    public long time;
    public int level;
}
