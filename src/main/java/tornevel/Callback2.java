package tornevel;

/**
 * Single no-argument callback that signals an operation has finished.
 */
public interface Callback2 {

    void onComplete();
}
