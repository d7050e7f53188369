/*
 * Queued task that fetches the light-up list and hands a data response to
 * LightUpResManager.applyLightUpList. Both callback paths finish the task.
 */
package tornevel;

import com.ixvivel.android.protocols.entity.LightUpList;

final class FetchLightUpListTask extends QueuedTask {
    private final LightUpResManager manager;

    FetchLightUpListTask(LightUpResManager manager, String taskName) {
        super(taskName);
        this.manager = manager;
    }

    @Override
    public void execute() {
        new LiveApiClient().fetchLightUpList(new LiveApiClient.LightUpCallback() {
            @Override
            public void onSuccess(LightUpList data) {
                // Each data response raises the counter and stamps the time that
                // tryFetchLightUpList uses for its ten-fetch, 30-minute cooldown.
                ++manager.retryCount;
                manager.lastRetryTime = System.currentTimeMillis();

                // apply light up list
                manager.applyLightUpList(data);
                onTaskDone();
            }

            @Override
            public void onSuccess() {
                // This path brings no data, so nothing is applied.
                onTaskDone();
            }
        });
    }
}
