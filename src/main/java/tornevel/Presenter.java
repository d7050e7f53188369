/*
 * Base presenter holding its view, which PresenterHolder sets on attach and clears on detach.
 */
package tornevel;

public class Presenter<V extends MvpView> {

    public V view;

    public final V getView() {
        return this.view;
    }
}
