/*
 * Queued task that fetches the paster list through UserChannelApi. On success it merges the result
 * into the manager's list, starts at most one background cache write and downloads the active
 * pasters. Both callbacks end with onTaskDone.
 */
package tornevel;

import android.os.AsyncTask;

import com.ixvivel.android.protocols.entity.PasterList;

final class PasterFetchTask extends QueuedTask {
    final PasterManager manager;

    PasterFetchTask(PasterManager manager, String key) {
        super(key);
        this.manager = manager;
    }

    @Override
    public final void execute() {
        (new UserChannelApi()).getPasterList(new UserChannelApi.PasterCallback() {
            @Override
            public final void onSuccess(PasterList result) {
                PasterManager owner = PasterFetchTask.this.manager;
                // Only successful responses advance the counter and timestamp used by
                // requestPasterList's throttle.
                ++owner.requestCount;
                owner.lastRequestTime = System.currentTimeMillis();
                if(result != null) {
                    PasterManager manager = PasterFetchTask.this.manager;
                    if(manager.pasterList != null) {
                        manager.pasterList.updatePasterList(result);
                    }

                    if(!manager.saving) {
                        manager.saving = true;
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new PasterCacheWriter(manager));
                    }

                    // This download pass is what can lead to the listener's onFinished.
                    manager.downloadActivePasters();
                }

                PasterFetchTask.this.onTaskDone();
            }

            @Override
            public final void onError() {
                PasterFetchTask.this.onTaskDone();
            }
        });
    }
}
