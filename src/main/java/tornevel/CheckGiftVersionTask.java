/*
 * Compares a gift list version announced by the server with the version held locally, and queues a
 * fetch only when the announced one is newer.
 */
package tornevel;

public final class CheckGiftVersionTask implements Runnable {
    private final int newVersion;
    private final GiftResManager manager;

    public CheckGiftVersionTask(GiftResManager manager, int newVersion) {
        this.manager = manager;
        this.newVersion = newVersion;
    }

    @Override
    public void run() {
        // A missing list counts as version 0, so any positive announced version triggers a fetch.
        int local = manager.giftList != null ? manager.giftList.version : 0;
        if (newVersion > local) {
            manager.tryFetchGiftList();
        }
    }
}
