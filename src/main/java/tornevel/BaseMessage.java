/*
 * Holds the target area shared by every room message type and tests it against a requested area.
 */
package tornevel;

public abstract class BaseMessage {

    public static final int AREA_DEFAULT = 0;
    public static final int AREA_CHAT = 2000;
    public static final int AREA_ENTER_ROOM = 1000;
    
    public int area;
    
    /**
     * The chat area also accepts default-area messages: area 0 matches a request for 2000, but not
     * one for 1000.
     */
    public boolean isSupportArea(int area) {
        if (area == AREA_CHAT) {
            return this.area == AREA_CHAT
                    || this.area == AREA_DEFAULT;
        } else {
            return this.area == area;
        }
    }
}
