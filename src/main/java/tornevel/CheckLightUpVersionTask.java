/*
 * Compares a light-up list version announced by the server with the local version, and asks the
 * manager to fetch only when the announced one is newer.
 */
package tornevel;

public final class CheckLightUpVersionTask implements Runnable {
    private final int newVersion;
    private final LightUpResManager manager;

    public CheckLightUpVersionTask(LightUpResManager manager, int newVersion) {
        this.manager = manager;
        this.newVersion = newVersion;
    }

    @Override
    public void run() {
        // getVersion returns 0 when no list is held.
        if (newVersion > manager.getVersion()) {
            manager.tryFetchLightUpList();
        }
    }
}
