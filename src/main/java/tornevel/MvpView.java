/*
 * Marker type that every view bound to a Presenter must implement.
 */
package tornevel;

public interface MvpView {
}
