/*
 * Single-method callback that receives a value of type T.
 */
package tornevel;

public interface ValueCallback<T> {
    void onValue(T value);
}
