/*
 * Plain mutable record of a message's kind, payload, topic and timing fields, with no logic.
 */
package tornevel;

public final class MessageRecord {
    public int kind;
    public String payload;
    public String topic;
    public long updatedAt;
    public String cmd;
    public int actionType;
    public String msgId;
    public long ts;
}
