/*
 * Callbacks for video start, stop, pause and resume events.
 */
package tornevel;

public interface PlayerEventListener {

    void onVideoStart();

    void onVideoStop();

    void onVideoPause();

    void onVideoResume();

}
