/*
 * Writes the current medal list as Gson JSON to MedalListCache.txt in the app files directory, the
 * same file the MedalManager constructor reads back at startup.
 */
package tornevel;

import android.content.Context;

import com.google.gson.Gson;

final class MedalCacheWriter implements Runnable {
    final MedalManager manager;

    MedalCacheWriter(MedalManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Context context = SdkManager.getContext();
        if(context != null && context.getFilesDir() != null) {
            if(this.manager.medalList != null) {
                String filePath = context.getFilesDir().getAbsolutePath() + "/MedalListCache.txt";

                try {
                    FileUtils.writeBytes(filePath, (new Gson()).toJson(this.manager.medalList).getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleared on every path, even when nothing was written, so that MedalFetchTask can
        // schedule the next write.
        this.manager.saving = false;
    }
}
