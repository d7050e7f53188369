/*
 * Deletes every file in the SVGA resource folder that the current gift list does not report as
 * active. Files whose name ends in ".temp" are kept.
 */
package tornevel;

import android.text.TextUtils;

import com.ixvivel.android.common.helper.giftres.GiftResEntity;

import java.io.File;

public final class ClearInvalidResTask implements Runnable {
    private final GiftResManager manager;

    public ClearInvalidResTask(GiftResManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String folderPath = GiftResEntity.getSvgaFolderPath(SdkManager.getContext());
        // There is nothing to clear when the folder path is empty or the folder does not exist.
        if (TextUtils.isEmpty(folderPath)) {
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            return;
        }
        String[] fileNameList = folder.list();
        if (fileNameList != null && fileNameList.length > 0) {
            for (String fileName : fileNameList) {
                // When no gift list is loaded, no file counts as active, so every file without the
                // .temp ending is deleted.
                boolean isActiveRes = manager.giftList != null
                        && manager.giftList.isActiveRes(fileName);
                // Names ending in ".temp" are never deleted here, whatever the gift list says.
                boolean isTemp = fileName != null && fileName.endsWith(".temp");
                if (!isActiveRes && !isTemp) {
                    String filePath = folderPath + "/" + fileName;
                    FileUtils.deleteFile(filePath);
                    Logger.logDebug("clearInvalidRes: "+filePath);
                }
            }
        }
    }
}
