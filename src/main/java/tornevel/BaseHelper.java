/*
 * Base class with a protected constructor, a public tag constant and a private default task
 * helper.
 */
package tornevel;

public class BaseHelper {
    public static final String TAG;

    private TaskHelper taskHelper = new DefaultTaskHelper();

    static {

        TAG = "ou";
    }

    protected BaseHelper() {
    }
}
