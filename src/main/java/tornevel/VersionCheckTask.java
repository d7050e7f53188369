/*
 * Fetches fresh noble config only when a given version is newer than the stored one; with no list
 * stored, any positive version triggers a fetch.
 */
package tornevel;

public final class VersionCheckTask implements Runnable {
    final int version;
    final NobleConfigManager manager;

    public VersionCheckTask(NobleConfigManager manager, int version) {
        this.manager = manager;
        this.version = version;
    }

    @Override
    public final void run() {
        int current = manager.vipMetaData != null ? manager.vipMetaData.version : 0;
        if (version > current) manager.fetchNobleConfig();
    }
}
