/*
 * Callback with no arguments and no result, run through invoke.
 */
package tornevel;

public interface VoidCallback {
    void invoke();
}
