/*
 * Singleton cache of VIP user-card effect configs and their unzipped animation folders, which
 * starts loading from disk when it is created. A lookup by effect id returns an entity only when
 * that entity's folder already holds files. Any miss queues a VipUserCardTask, which fetches the
 * config again and downloads missing zips. downloadingUrls keeps a URL from being fetched twice
 * while its zip is in flight.
 */
package tornevel;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.android.protocols.entity.VipUserCardConfigList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class VipUserCardCache extends ResourceCache {
    VipUserCardConfigList config;

    List<String> downloadingUrls = Collections.synchronizedList(new ArrayList());

    @Override
    public final void parseConfig(String content, String path) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(path)) {
            VipUserCardConfigList vipUserCardConfigList = null;
            try {
                vipUserCardConfigList = new Gson().fromJson(content, VipUserCardConfigList.class);
            } catch (Exception e) {
                // A file that cannot be parsed is deleted so the next load does not read it again,
                // and the previous config is kept.
                FileUtils.deleteFile(path);
                e.printStackTrace();
            }
            if (vipUserCardConfigList != null) {
                this.config = vipUserCardConfigList;
            }
        }
    }

    @Override
    public final String getFileName() {
        return "vipusercard.txt";
    }

    @Override
    public final String getDirName() {
        return "vipusercard";
    }

    private void requestRefresh() {
        whenReady(new Runnable() {
            @Override
            public final void run() {
                // retryCount is set to zero before the check, so once the cache is ready a task is
                // always enqueued.
                retryCount = 0;
                if (!isRetryLimitReached()) {
                    TaskQueue.Holder.get().enqueue(new VipUserCardTask(VipUserCardCache.this, "VipUserCardRes"));
                }
            }
        });
    }

    public final synchronized VipUserCardConfigList.VipUserCardConfigEntity getEntityByEffectId(int effectId) {
        if (effectId <= 0) {
            return null;
        }
        // With no config loaded, callers get null for now and a refresh is queued.
        if (this.config == null) {
            requestRefresh();
            return null;
        }
        VipUserCardConfigList.VipUserCardConfigEntity vuc = null;
        boolean hit = false;
        if (this.config.models != null && this.config.models.size() > 0) {
            Iterator<VipUserCardConfigList.VipUserCardConfigEntity> it = this.config.models.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                VipUserCardConfigList.VipUserCardConfigEntity next = it.next();
                // Entries with no frames or a different id are skipped.
                if (next != null && StringUtils.isNotEmpty(next.frames) && next.user_card_effect_id == effectId) {
                    // only the first matching entry is considered
                    String filefoldername = next.getAnimResFolderName();
                    String zipfileupdir = getResDir() + "/" + filefoldername;
                    // For example, effect 5 whose folder <resDir>/<folder> is still empty returns
                    // null and triggers a refresh, even though its entry exists.
                    if (isResFolderReady(zipfileupdir)) {
                        // The folder path is written into the shared entity so that callers can
                        // read the frames from disk.
                        next.clientResFolderPath = zipfileupdir;
                        vuc = next;
                        hit = true;
                    }
                    break;
                }
            }
        }
        if (!hit) {
            requestRefresh();
        }
        return vuc;
    }

    public final void clearCache(Context context) {
        // With the config cleared, the next lookup requests a refresh.
        this.config = null;
        deleteCache(context);
    }

    public static final class Holder {
        /**
         * Built when Holder is first used, and building it also starts the disk load.
         */
        private static final VipUserCardCache INSTANCE = new VipUserCardCache();

        public static VipUserCardCache get() {
            return INSTANCE;
        }
    }

    private VipUserCardCache() {
        loadFromDisk();
    }
}
