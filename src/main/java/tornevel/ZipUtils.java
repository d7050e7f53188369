/*
 * Unpacks a zip archive into a directory, streaming one entry at a time through a single 8 KB
 * buffer. Each entry's target path is resolved against the directory and made canonical before
 * anything is written. Directories are created as they are met, and any exception ends the whole
 * extraction with false.
 */
package tornevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtils {

    /**
     * Extracts every entry of the zip file into dir. Entries that would land outside dir are
     * skipped. Returns false when the file cannot be read.
     */
    public static boolean unzip(String zipPath, String dir) {
        File root = new File(dir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // The separator is appended so that a sibling such as "out2" cannot pass a prefix
            // check against "out". An entry resolving to the directory itself, such as "./", has
            // no trailing separator and is skipped.
            String rootPath = root.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(root, entry.getName());
                if (!out.getCanonicalPath().startsWith(rootPath)) continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are made here too, because a file entry may come before its
                // directory entry, or the archive may have no directory entry at all.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    // Each read on the ZipInputStream stops at the end of the current entry, so
                    // this loop copies exactly one entry's bytes.
                    int n;
                    while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                }
            }
            // Still true when some entries were skipped by the path check.
            return true;
        } catch (Exception e) {
            // Any failure, whether opening, reading or writing, lands here. Files already written
            // stay on disk.
            e.printStackTrace();
            return false;
        }
    }
}
