/*
 * Queued task that fetches the gift list from the server. On a response that carries data, it
 * merges the list into the GiftResManager, schedules a cache save and warms the image loader with
 * the picture of every active gift and pack gift. It then starts SVGA downloads and posts an
 * event. Both callback paths end with onTaskDone.
 */
package tornevel;

import com.ixvivel.android.common.base.EventWrapper;
import com.ixvivel.android.common.helper.giftres.GiftResEntity;
import com.ixvivel.android.protocols.entity.GiftList;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

final class FetchGiftListTask extends QueuedTask {
    private final GiftResManager manager;

    FetchGiftListTask(GiftResManager manager, String taskName) {
        super(taskName);
        this.manager = manager;
    }

    @Override
    public void execute() {
        new LiveApiClient().fetchGiftList(new LiveApiClient.GiftListCallback() {
            @Override
            public void onSuccess(GiftList data) {
                // Each data response raises retryCount and stamps lastRetryTime. Once the count
                // reaches ten, tryFetchGiftList stops queuing fetches until 30 minutes have passed
                // since this stamp.
                ++manager.retryCount;
                manager.lastRetryTime = System.currentTimeMillis();

                // apply gift list
                long start = System.currentTimeMillis();
                GiftResManager mgr = manager;
                // The response is merged into the existing list object instead of replacing it.
                if (mgr.giftList != null) {
                    mgr.giftList.updateGiftList(data);
                }

                // updating makes sure only one SaveGiftCacheTask is pending at a time. The task
                // clears the flag when it finishes.
                if (!mgr.updating) {
                    mgr.updating = true;
                    BackgroundExecutor.getInstance().execute(new SaveGiftCacheTask(mgr));
                }

                // 预加载礼物图片
                ArrayList<GiftResEntity> activeGiftList = mgr.getAllActiveGifts();
                // These image loads only fill the loader's cache, so no listener is passed.
                if (activeGiftList != null && activeGiftList.size() > 0) {
                    for (GiftResEntity giftRes : activeGiftList) {
                        if (StringUtils.isNotEmpty(giftRes.picUrl)) {
                            SdkManager.getService().loadImage(ServerUrls.toImageUrl(giftRes.picUrl), (ImageLoadListener) null);
                        }
                    }
                }
                // Pack gifts are loaded by a separate query, so their pictures are preloaded in a
                // second pass.
                ArrayList<GiftResEntity> packGiftList = mgr.getActivePackGifts();
                if (packGiftList != null && packGiftList.size() > 0) {
                    for (GiftResEntity giftRes : packGiftList) {
                        if (StringUtils.isNotEmpty(giftRes.picUrl)) {
                            SdkManager.getService().loadImage(ServerUrls.toImageUrl(giftRes.picUrl), (ImageLoadListener) null);
                        }
                    }
                }

                // 预加载svga文件
                mgr.preloadSvgaResources();

                // post event
                EventBus.getDefault().post(new EventWrapper(45125));

                // The measured time covers the merge, the preloading and the event post, but not
                // the network fetch.
                long duration = System.currentTimeMillis() - start;
                Logger.logDebug(GiftResManager.TAG, "updateGiftList cost time: " + duration);
                onTaskDone();
            }

            @Override
            public void onSuccess() {
                // This callback carries no list. It only marks the task done, and the retry
                // counter is not touched.
                onTaskDone();
            }
        });
    }
}
