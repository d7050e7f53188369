/*
 * Holds eleven command names in one public static array; only the array reference is final.
 */
package tornevel;

public final class CommandNames {
    public static final String[] commandNames = new String[]{"login", "sendMsg", "notifyMsg", "notifyMatch", "notifyUnMatch", "notifyMissNono", "notifyVideoComment", "notifyVideoLike", "notifyNewFans", "notifyNewMessage", "requestNewMessage"};
}
