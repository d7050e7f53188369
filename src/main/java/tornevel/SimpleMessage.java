/*
 * Plain holder of a command, a count and a code, with no parser of its own.
 */
package tornevel;

public final class SimpleMessage extends BaseMessage {

    public String command;
    public int count;
    public int code;
}
