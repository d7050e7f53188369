/*
 * Lets an object accept a PlayerEventListener for playback events.
 */
package tornevel;

public interface ListenerSetter {
    void setListener(PlayerEventListener playerEventListener);
}
