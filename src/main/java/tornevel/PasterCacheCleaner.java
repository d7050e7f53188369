/*
 * Deletes the files in the paster cache directory that the current paster list does not report as
 * active and whose names do not end in ".temp".
 */
package tornevel;

import java.io.File;

public final class PasterCacheCleaner implements Runnable {
    final PasterManager manager;

    public PasterCacheCleaner(PasterManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        File file = new File(this.manager.getCacheDir());
        if(file.exists()) {
            String[] names = file.list();
            if(names != null && names.length > 0) {
                String[] allNames = names;
                int count = names.length;

                for(int index = 0; index < count; ++index) {
                    String name = allNames[index];
                    // With no paster list nothing counts as active, so every non-temp file is
                    // removed.
                    boolean active = this.manager.pasterList != null && this.manager.pasterList.isActiveRes(name);
                    boolean isTmp = name != null && name.endsWith(".temp");
                    if(!active && !isTmp) {
                        FileUtils.deleteFile(this.manager.getCacheDir() + "/" + name);
                        // Each deletion is logged at debug level only.
                        Logger.logDebug("clearInvalidRes: " + this.manager.getCacheDir() + "/" + name);
                    }
                }
            }
        }

    }
}
