/*
 * Works with file URIs on Android. createPhotoUri names a timestamped JPEG in a public Pictures
 * subfolder and wraps it in a FileProvider or file URI for a camera capture. getPathFromUri turns
 * document, content or file URIs back into a filesystem path. It tells providers apart by
 * authority and, for content-backed cases, asks getDataColumn to query the _data column. Unmatched
 * or failed cases yield an empty string, or null when the query finds no row.
 */
package tornevel;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileUriUtils {

    public static Uri createPhotoUri(Context context, String dataFileProvider) {
        Uri uri;
        File storeDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NonoLive");
        // Returns null when the folder is missing and cannot be created.
        if (!storeDir.exists() && !storeDir.mkdirs()) {
            Logger.logDebug("NonoLive", "failed to create directory");
            return null;
        }
        // Only the path is built here and no file is created; the name is IMG_ followed by the
        // current time in yyyyMMdd_HHmmss form.
        File file = new File(storeDir.getPath() + File.separator + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
        Logger.logInfo("photo store path=" + storeDir.getPath());
        try {
            // A content URI is used on API 24 and up when DisplayUtils.isTorneVelPackage agrees.
            // getUriForFile throws if the provider authority does not cover this path, and that
            // failure is caught below as null.
            if (Build.VERSION.SDK_INT >= 24 && DisplayUtils.isTorneVelPackage(context)) {
                uri = FileProvider.getUriForFile(context, dataFileProvider, file);
            } else {
                uri = Uri.fromFile(file);
            }
            return uri;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @TargetApi(19)
    public static String getPathFromUri(Context context, Uri uri) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageUri(uri)) {
                // A document id such as "primary:DCIM/a.jpg" gives the external storage root plus
                // "/DCIM/a.jpg". Ids for other volumes fall through to the final empty string.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsUri(uri)) {
                // The downloads document id must parse as a long, because Long.valueOf throws
                // otherwise; the id is appended to the public downloads URI.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)).longValue()), null, null);
            } else {
                if (isMediaUri(uri)) {
                    // An id like "image:42" selects the Images table and queries _id=42. Types
                    // other than image, video and audio return an empty string.
                    String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                    String type = parts[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = null;
                    }
                    if (contentUri == null) {
                        return "";
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{parts[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // URIs with this photos authority return their last path segment instead of being
                // queried.
                return uri.getLastPathSegment();
            }
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return "";
    }

    private static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * Reads the _data column of the first matching row, or returns null when the query gives no
     * cursor or no rows. getColumnIndexOrThrow throws if the provider lacks that column, and the
     * cursor is closed in every case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = {"_data"};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
