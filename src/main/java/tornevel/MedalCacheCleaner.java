/*
 * Deletes the files in the medal cache directory that the current medal list does not report as
 * active and whose names do not end in ".temp".
 */
package tornevel;

import java.io.File;

public final class MedalCacheCleaner implements Runnable {
    final MedalManager manager;

    public MedalCacheCleaner(MedalManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        File file = new File(this.manager.getCacheDir());
        if(file.exists()) {
            String[] names = file.list();
            // File.list returns null when the path is not a readable directory, so that case is
            // skipped.
            if(names != null && names.length > 0) {
                String[] allNames = names;
                int count = names.length;

                for(int index = 0; index < count; ++index) {
                    String name = allNames[index];
                    // With no medal list nothing counts as active, so every non-temp file is
                    // removed.
                    boolean active = this.manager.medalList != null && this.manager.medalList.isActiveRes(name);
                    boolean isTmp = name != null && name.endsWith(".temp");
                    if(!active && !isTmp) {
                        FileUtils.deleteFile(this.manager.getCacheDir() + "/" + name);
                        // Each deletion is logged twice, at error level and at info level.
                        tornevel.Logger.logErrorWithCaller("clearInvalidRes: " + this.manager.getCacheDir() + "/" + name);
                        tornevel.Logger.logInfo("userMedals: delete-clearInvalidRes:" + this.manager.getCacheDir() + "/" + name);
                    }
                }
            }
        }

    }
}
