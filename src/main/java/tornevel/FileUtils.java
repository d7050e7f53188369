/*
 * Wraps java.io file operations with null or empty checks and caught exceptions: reading a file or
 * asset as bytes or text, writing bytes, making directories, size and existence checks, three
 * recursive deletions and a free-space check on external storage. Read helpers fall back to null,
 * an empty array or "" instead of throwing, and writeBytes reports failure as false. readBytes
 * hands its stream to StreamUtils.readStream, which closes it.
 */
package tornevel;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class FileUtils {

    public static byte[] readBytes(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            // A missing file returns null; a file that exists but cannot be read is printed and
            // also gives null.
            if (file.exists()) {
                buffer = StreamUtils.readStream(new FileInputStream(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buffer;
    }

    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return;

        try {
            File file = new File(path);
            deleteRecursively(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This recurses through deleteFile, so each child is removed before the directory itself,
     * whose delete succeeds only once it is empty.
     */
    private static void deleteRecursively(File file) {
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i].getAbsolutePath());
                }
            }
        }
        file.delete();
    }

    public static void deleteFiles(String path, boolean deleteDirs) {
        if (path == null) return;

        try {
            File file = new File(path);
            // Children are handled depth first, before this entry.
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteFiles(files[i].getAbsolutePath(), deleteDirs);
                    }
                }
            }
            // With deleteDirs false only regular files go, leaving the directory tree in place but
            // empty; with true everything under the path, and the path itself, is deleted.
            if (deleteDirs) {
                file.delete();
            } else if (file.isFile()) {
                file.delete();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the contents of a directory while keeping the directory. The result is true only if
     * at least one subdirectory was met; deleting files alone, a missing path or a non-directory
     * gives false.
     */
    public static boolean deleteChildren(String path) {
        boolean result = false;
        File dir = new File(path);
        if (!dir.exists()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        String[] filelist = dir.list();
        for (int i = 0; i < filelist.length; i++) {
            File temp;
            // The separator is added only when the path does not already end with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + filelist[i]);
            } else {
                temp = new File(path + File.separator + filelist[i]);
            }

            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                deleteChildren(path + "/" + filelist[i]);//先删除文件夹里面的文件
                try {
                    String deldir = path + "/" + filelist[i];
                    deleteChildren(deldir);
                    deldir = deldir.toString();
                    File delFile = new File(deldir);
                    // After its contents are gone the subdirectory is deleted; the top path is
                    // never deleted.
                    delFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                result = true;
            }
        }
        return result;
    }


    public static void makeDirs(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates every missing parent.
                file.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static long getFileSize(String path) {
        // An empty path, a missing file or any failure all report 0.
        if (TextUtils.isEmpty(path)) return 0;
        long size = 0;
        try {
            File file = new File(path);
            if (file.exists()) {
                size = file.length();
            }
        } catch (Exception e) {
        }
        return size;
    }

    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) return false;
        boolean exists = false;
        try {
            File file = new File(path);
            exists = file.exists();
        } catch (Exception e) {
        }
        return exists;
    }

    public static boolean writeBytes(String filePath, byte[] b) {
        return writeFile(filePath, b);
    }

    private static boolean writeFile(String path, byte[] b) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // Parent directories are created only when the file does not yet exist.
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            }
            // Opened with append set to false, so any old content is replaced.
            fos = new FileOutputStream(file, false);
            fos.write(b);
            fos.flush();
            StreamUtils.closeQuietly(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                StreamUtils.closeQuietly(fos);
            }
        }
        return false;
    }

    public static byte[] readFile(String path) {
        return readFileBytes(new File(path));
    }

    private static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        byte[] buf = null;
        try {
            if (file.exists()) {
                // The buffer is sized from file.length() and filled by a single read call.
                byte[] data = new byte[(int) file.length()];
                fis = new FileInputStream(file);
                // An empty file makes read return 0, so buf stays null and an empty array comes
                // back.
                if (fis.read(data) != 0) {
                    buf = data;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
            }
        }
        // The result is never null: a missing file or any failure also yields an empty array.
        return buf == null ? new byte[0] : buf;
    }

    public static String readFileText(String path) {
        // Bytes are decoded with the platform default charset.
        return new String(readFile(path));
    }

    public static String readAssetText(Context context, String src) {
        InputStream is = null;
        try {
            is = context.getAssets().open(src);
            // Lines are read as UTF-8 and rejoined with the system line separator, so a trailing
            // newline is dropped and "\r\n" endings become that separator. An IOException gives
            // "".
            InputStreamReader isr = new InputStreamReader(is, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            List<String> lines = new LinkedList<String>();
            String line = br.readLine();
            while (line != null) {
                lines.add(line);
                line = br.readLine();
            }
            String separator = System.getProperty("line.separator");
            return TextUtils.join(separator, lines);
        } catch (IOException ioe) {
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static boolean hasEnoughSdCardSpace() {
        String externalStorageState = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED; unmounted storage reports false.
        if (!externalStorageState.equals("mounted")) {
            return false;
        }
        File sdDir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(sdDir.getPath());
        long blockSize = statFs.getBlockSize();
        // Free bytes are available blocks times block size, cut to whole MiB: 5,000 blocks of 4096
        // bytes give 19 MiB, which passes the 10 MiB minimum.
        long availableSize = statFs.getAvailableBlocks() * blockSize;
        long availableSizeInMb = availableSize / 1024 / 1024;
        Logger.logErrorWithCaller("sd free size=" + availableSizeInMb);
        return availableSizeInMb >= 10;
    }
}
