/*
 * Single-method callback whose onComplete takes no arguments and returns nothing.
 */
package tornevel;

public interface CompletionListener {

    void onComplete();
}
