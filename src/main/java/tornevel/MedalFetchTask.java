/*
 * Queued task that fetches the medal list through UserChannelApi. On success it merges the result
 * into the manager's list and starts at most one background cache write. It then queues downloads
 * for the medal images not yet in the cache directory. Success and error both end with onTaskDone.
 */
package tornevel;

import android.os.AsyncTask;

import com.ixvivel.android.common.helper.medalres.MedalResEntity;
import com.ixvivel.android.protocols.entity.MedalList;

import java.util.List;

final class MedalFetchTask extends QueuedTask {
    final MedalManager manager;

    MedalFetchTask(MedalManager manager, String key) {
        super(key);
        this.manager = manager;
    }

    @Override
    public final void execute() {
        (new UserChannelApi()).getMedalList(new UserChannelApi.MedalCallback() {
            @Override
            public final void onSuccess(MedalList result) {
                MedalManager owner = MedalFetchTask.this.manager;
                // The counter and timestamp feed the throttle in requestMedalList. Only successful
                // responses advance them, including null results, so errors never count toward the
                // throttle.
                ++owner.requestCount;
                owner.lastRequestTime = System.currentTimeMillis();
                if(result != null) {
                    MedalManager manager = MedalFetchTask.this.manager;
                    if(manager.medalList != null) {
                        manager.medalList.updateMedalList(result);
                    }

                    // The saving flag keeps a second writer from starting while one is pending;
                    // MedalCacheWriter clears it.
                    if(!manager.saving) {
                        manager.saving = true;
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(new MedalCacheWriter(manager));
                    }

                    List<MedalResEntity> resEntityList = null;
                    if(manager.medalList != null) {
                        resEntityList = manager.medalList.getMedalResEntityList();
                    }

                    if(resEntityList != null && resEntityList.size() > 0) {
                        for(MedalResEntity resEntity : resEntityList) {
                            if(resEntity != null && StringUtils.isNotEmpty(resEntity.pic)) {
                                String resName = resEntity.getSaveFileName();
                                String medalPath = manager.getCacheDir() + "/" + resName;
                                // Downloads only medals whose file is missing, into the same cache
                                // path that getMedalBitmaps and getMedalPath look in.
                                if(!FileUtils.fileExists(medalPath) && StringUtils.isNotEmpty(resEntity.pic)) {
                                    DownloadManager.getInstance().download(resEntity.pic, medalPath, null);
                                }
                            }
                        }
                    }
                }

                MedalFetchTask.this.onTaskDone();
            }

            @Override
            public final void onError() {
                MedalFetchTask.this.onTaskDone();
            }
        });
    }
}
