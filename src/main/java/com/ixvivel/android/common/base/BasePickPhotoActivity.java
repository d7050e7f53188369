/*
 * Lets the user take a photo with the camera or choose one from the gallery, crops it to a square,
 * and hands the file path to the subclass through onPhotoPicked. showPhotoSourceDialog leads to
 * onCameraStorageGranted or onReadStorageGranted, and both start an activity under
 * pickRequestCode. onActivityResult then makes a timestamped target file in the public Pictures
 * folder and starts a crop under cropRequestCode, whose output is read back from cropUri.
 * sourceUri and cropUri carry the state between these steps. They are saved and restored with the
 * instance state, so they survive the activity being recreated while the other app is in front.
 */
package com.ixvivel.android.common.base;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixvivel.sdk.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tornevel.FileUriUtils;
import tornevel.Logger;
import tornevel.PermissionHelper;
import tornevel.PhotoSourceDialog;
import tornevel.PhotoSourceListener;
import tornevel.StringUtils;

public abstract class BasePickPhotoActivity extends BasePermissionActivity {

    /**
     * Shared by the camera and gallery starts, so one branch of onActivityResult handles both
     * sources.
     */
    private final int pickRequestCode = 21;
    private final int cropRequestCode = 22;
    /**
     * Either the camera's output target, set before capture, or the Uri the gallery returns; it is
     * the input of the crop.
     */
    private Uri sourceUri;
    /**
     * Output file of the crop; it is read back when the crop result arrives, so it must outlive
     * the trip to the crop app.
     */
    private Uri cropUri;
    /**
     * Width and height in pixels of the square crop output, passed as outputX and outputY.
     */
    public final int cropSize = 720;
    public final int maxWidth = 640;
    public final int thumbnailSize = 320;

    protected final void showPhotoSourceDialog() {
        String[] items = new String[]{getString(R.string.dc), getString(R.string.ad)};
        final PhotoSourceDialog dlg = new PhotoSourceDialog(activityContext, items);
        dlg.cancelable = false;
        dlg.title = getResString(R.string.ab);
        dlg.titleColor = getResources().getColor(R.color.ac);
        dlg.show();
        // The listener is assigned after show(), so it must not be relied on before then. Choice 0
        // calls onCameraStorageGranted, which starts the camera; choice 1 opens the gallery, requesting
        // READ_EXTERNAL_STORAGE first if it is missing. The dialog is dismissed for either choice.
        dlg.listener = new PhotoSourceListener() {
            @Override
            public final void onSourceSelected(int which) {
                if (which == 0) {
                    onCameraStorageGranted();
                } else if (which == 1) {
                    BasePermissionActivity activity = BasePickPhotoActivity.this;
                    // The gallery needs READ_EXTERNAL_STORAGE; if it is held, the gallery opens
                    // directly.
                    if (PermissionHelper.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        activity.onReadStorageGranted();
                    } else {
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                        // Code 13 routes the answer through onPermissionsGranted or
                        // onPermissionsDenied to onReadStorageGranted or onReadStorageDenied.
                        PermissionHelper.requestPermissions(activity, activity.getResString(R.string.py), 13, perms);
                    }
                }
                dlg.dismiss();
            }
        };
    }

    @Override
    public final void onCameraStorageDenied() {
        final String permReason = getString(R.string.cf);
        showToast(permReason);
    }

    @Override
    public final void onReadStorageDenied() {
        final String permReason = getString(R.string.bq);
        showToast(permReason);
    }

    /**
     * Builds a crop request for a 1:1 JPEG of cropSize by cropSize (720 by 720) written to
     * outputUri; return-data is false, so the image comes back through the file, not the result
     * data.
     */
    private void cropImage(Uri sourceUri, Uri outputUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // The read grant lets the crop app open a content Uri, such as the FileProvider Uri
            // from the camera path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(sourceUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", cropSize);//也可以设定为具体值如800
            intent.putExtra("outputY", cropSize);//也可以设定为具体值如800
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection

            PackageManager packageManager = getPackageManager();
            // Handlers are looked up explicitly and the intent is pinned to the first match; if
            // none is found nothing starts and no onPhotoPicked follows.
            List<ResolveInfo> lai = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (null != lai && lai.size() > 0) {
                //直接载入第一个裁剪程序
                ResolveInfo ri = lai.get(0);
                intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                startActivityForResult(intent, cropRequestCode);
            }
        } catch (Exception e) {
            // Any failure is only printed, so the pick ends without a callback or message.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick returns its Uri in data. A camera capture with EXTRA_OUTPUT usually
        // returns no data, so sourceUri keeps the provider Uri set in onCameraStorageGranted.
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode) {
            //获取拍照的照片或选取的图片
            if (data != null && data.getData() != null) {
                sourceUri = data.getData();
            }

            if (sourceUri != null) {
                Logger.logInfo("onActivityResult fileUri:" + sourceUri.getPath());
            }

            // Crop output goes to a PhotoAlbum subfolder of the shared Pictures directory.
            File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "PhotoAlbum");
            // Create the storage directory if it does not exist
            Uri fileCropUri = null;
            // If the folder is missing and cannot be created, cropUri stays null and the source
            // photo is delivered without cropping.
            if (!mediaStorage.exists() && !mediaStorage.mkdirs()) {
                Logger.logDebug("PhotoAlbum", "failed to create directory");
            } else {
                // Names take the form IMG_yyyyMMdd_HHmmss.jpg, so two crops within the same second
                // get the same file name.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault()).format(new Date());
                File mediaFile = new File(mediaStorage.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                fileCropUri = Uri.fromFile(mediaFile);
            }
            cropUri = fileCropUri;
            if (cropUri != null) {
                Logger.logInfo("onActivityResult fileCropUri:" + cropUri.getPath());
            }
            try {
                // With a crop target the photo always goes through the crop; without one, the
                // picked image is delivered directly.
                if (cropUri != null) {
                    cropImage(sourceUri, cropUri);
                } else if (sourceUri != null) {
                    // The source Uri is turned into a filesystem path; an empty path delivers
                    // nothing.
                    String sourcePath = FileUriUtils.getPathFromUri(this, sourceUri);
                    if (StringUtils.isNotEmpty(sourcePath)) {
                        onPhotoPicked(sourcePath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == cropRequestCode) {
            //裁剪后返回
            String filePath = null;
            try {
                // Relies on cropUri set before the crop started, which is why it is kept in the
                // saved instance state.
                filePath = FileUriUtils.getPathFromUri(this, cropUri);
                if (StringUtils.isNotEmpty(filePath)) {
                    onPhotoPicked(filePath);
                }
                Logger.logInfo("Photo FilePath=" + filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == 69) {//UCrop裁剪后返回
            // Request code 69 returns its cropped output Uri in this extra; its path is then
            // delivered like the built-in crop's result.
            final Uri resultUri = (Uri) data.getParcelableExtra("com.ixvivel.sdk.OutputUri");
            String filePath = null;
            try {
                filePath = FileUriUtils.getPathFromUri(this, resultUri);
                Logger.logInfo("Photo UCrop FilePath=" + filePath);
                if (StringUtils.isNotEmpty(filePath)) {
                    onPhotoPicked(filePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == 96) {
            Logger.logErrorWithCaller("ucrop failed");
            final Throwable cropError = (Throwable) data.getSerializableExtra("com.ixvivel.sdk.Error");
            if (cropError != null) {
                cropError.printStackTrace();
            }
            try {
                cropImage(sourceUri, cropUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both Uris are saved so that a result arriving after recreation can still find the camera
        // target and the crop file.
        outState.putParcelable("sourceUri", sourceUri);
        outState.putParcelable("cropUri", cropUri);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sourceUri = savedInstanceState.getParcelable("sourceUri");
        cropUri = savedInstanceState.getParcelable("cropUri");
    }

    /**
     * Receives a filesystem path, and is only ever called with a non-empty one.
     */
    public abstract void onPhotoPicked(String filePath);

    @Override
    public final void onCameraStorageGranted() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that can capture images, only a toast is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Uses the fileprovider authority; if no Uri can be made, the camera is not started
            // and no message is shown.
            sourceUri = FileUriUtils.createPhotoUri(activityContext, "com.ixvivel.sdk.fileprovider");
            if (sourceUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sourceUri);
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                intent.putExtra("autofocus", true);
                intent.putExtra("fullScreen", true);
                intent.putExtra("showActionIcons", false);
                // The capture writes to sourceUri; the camera often returns no data, so the pick
                // branch falls back to this Uri.
                startActivityForResult(intent, pickRequestCode);
            }
        } else {
            showToast(getString(R.string.aa));
        }
    }

    @Override
    public final void onReadStorageGranted() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }



}
