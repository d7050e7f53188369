package tornevel;

/**
 * Something fetched from a URL.
 */
public interface Downloadable {
    String getUrl();
}
