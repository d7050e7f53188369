package tornevel;

/**
 * Creates a presenter for the class P.
 */
public interface PresenterFactory<V extends MvpView, P extends Presenter<V>> {
    /**
     * Create a new presenter
     */
    P create();
}
