/*
 * Holds one shared PreferenceStore, created when this class initializes.
 */
package tornevel;

public final class PreferenceStoreHolder {
    private static final PreferenceStore INSTANCE = new PreferenceStore();

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }
}
