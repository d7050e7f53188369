/*
 * Requests the medal list only when the given version is newer than the cached list's version,
 * where 0 stands for no list; the request is still subject to requestMedalList's throttle.
 */
package tornevel;

public final class MedalRefreshCheck implements Runnable {
    final MedalManager manager;
    final int version;

    public MedalRefreshCheck(MedalManager manager, int version) {
        this.manager = manager;
        this.version = version;
    }

    @Override
    public final void run() {
        if(this.version > this.manager.getVersion()) {
            MedalManager.requestMedalList(this.manager);
        }

    }
}
