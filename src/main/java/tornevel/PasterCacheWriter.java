/*
 * Writes the current paster list as Gson JSON to PasterListCache.txt in the app files directory,
 * the same file the PasterManager constructor reads back at startup.
 */
package tornevel;

import android.content.Context;

import com.google.gson.Gson;

final class PasterCacheWriter implements Runnable {
    final PasterManager manager;

    PasterCacheWriter(PasterManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Context context = SdkManager.getContext();
        if(context != null && context.getFilesDir() != null) {
            if(this.manager.pasterList != null) {
                String filePath = context.getFilesDir().getAbsolutePath() + "/PasterListCache.txt";

                try {
                    FileUtils.writeBytes(filePath, (new Gson()).toJson(this.manager.pasterList).getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Cleared on every path, even when nothing was written, so that PasterFetchTask can
        // schedule the next write.
        this.manager.saving = false;
    }
}
