package tornevel;

/**
 * Result of one HttpRequest, delivered on the main thread. onResponse gets the body text of a
 * 2xx reply and hands it to onSuccess unless overridden; onError gets the transport failure.
 */
public abstract class HttpCallback {

    public void onResponse(Object response) {
        onSuccess(response);
    }

    public void onSuccess(Object response) {
    }

    public abstract void onError(Exception e);
}
