/*
 * Turns Android runtime-permission results into per-feature callbacks for subclasses.
 * onRequestPermissionsResult splits the returned permissions by grant result. It reports granted
 * ones through onPermissionsGranted and any denial through onPermissionsDenied, and calls
 * PermissionHelper.onAllGranted only when nothing was denied. Request codes 10 to 16 each stand
 * for a fixed permission set. Codes 12, 13 and 14 call their grant hook only when every permission
 * of their set is among the granted ones. The hooks are empty here, so a subclass overrides only
 * the ones it needs.
 */
package com.ixvivel.android.common.base;

import android.Manifest;
import android.content.pm.PackageManager;

import com.ixvivel.sdk.R;

import java.util.ArrayList;
import java.util.List;

import tornevel.Logger;
import tornevel.PermissionHelper;
import tornevel.PermissionRequest;

public abstract class BasePermissionActivity extends BaseActivity implements PermissionHelper.Callback {

    protected PermissionHelper permissionHelper = new PermissionHelper();

    @PermissionRequest(requestCode = 11)
    public final void requestPhoneStatePermissions() {
        // Only asks when either SMS permission is missing; the answer comes back under code 11
        // through onRequestPermissionsResult.
        if (!PermissionHelper.hasPermissions(this, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)) {
            String[] perms = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
            PermissionHelper.requestPermissions(this, getResString(R.string.q4), 11, perms);
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 10:
                Logger.logInfo("splash onPermissionsGranted  phone state permission");
                hasAllPermissions(perms, Manifest.permission.READ_PHONE_STATE);
                break;

            case 11:
                hasAllPermissions(perms, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
                break;

            case 12:
                // A partial grant fails this check: with CAMERA granted and WRITE_EXTERNAL_STORAGE
                // denied, perms is [CAMERA] and the hook is skipped, while onPermissionsDenied(12)
                // then calls onCameraStorageDenied.
                if (hasAllPermissions(perms, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onCameraStorageGranted();
                }
                break;

            case 13:
                if (hasAllPermissions(perms, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    onReadStorageGranted();
                }
                break;

            case 14:
                // All three permissions must be in the granted list for the recording hook to
                // fire.
                if (hasAllPermissions(perms, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    onCameraRecordStorageGranted();
                }
                break;

            case 15:
                hasAllPermissions(perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;

            case 16:
                hasAllPermissions(perms, Manifest.permission.SYSTEM_ALERT_WINDOW);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode) {
        // Called at most once per result, whenever at least one permission was denied, without
        // saying which; codes 10, 11 and 15 have no reaction beyond logging.
        switch (requestCode) {
            case 10:
                Logger.logInfo("splash denied phone state permission");
                // 获取phone state权限被拒绝
                break;
            case 11:
                // 权限被拒绝
                break;
            case 12:
                onCameraStorageDenied();
                break;
            case 13:
                onReadStorageDenied();
                break;
            case 14:
                onCameraRecordStorageDenied();
                break;
            case 15:
                break;
            case 16:
                onOverlayPermissionDenied();
                break;
            default:
                break;
        }
    }


    /**
     * Returns true only if every target permission is in perms, stopping at the first missing one;
     * a null or empty list, or no targets, gives false. Example: perms [CAMERA] with targets
     * CAMERA, RECORD_AUDIO returns false at RECORD_AUDIO.
     */
    private static boolean hasAllPermissions(List<String> perms, String... targetPerms) {
        if (perms == null || perms.size() <= 0 || targetPerms.length <= 0) {
            return false;
        }
        boolean result = true;
        for (String s : targetPerms) {
            result = perms.contains(s);
            if (!result) {
                // 如果不包含指定权限,则返回false
                return false;
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Dismiss the rationale dialog if it is still showing
        if (permissionHelper.rationaleDialog != null) {
            permissionHelper.rationaleDialog.dismiss();
            // Dropping the reference keeps the destroyed activity from holding on to the dialog.
            permissionHelper.rationaleDialog = null;
        }
        super.onDestroy();
    }

    public void onOverlayPermissionDenied() {
    }

    public void onCameraStorageGranted() {
    }

    public void onCameraStorageDenied() {
    }

    public void onReadStorageGranted() {
    }

    public void onReadStorageDenied() {
    }

    public void onCameraRecordStorageGranted() {
    }

    public void onCameraRecordStorageDenied() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Dismiss our rational request dialog (if present)
        PermissionHelper.dismissDialog(this);

        // Dispatch the results
        PermissionHelper.Callback callback = this;
        List<String> permissionsGranted = new ArrayList<String>();
        List<String> permissionsDenied = new ArrayList<String>();
        // permissions and grantResults are read as parallel arrays of equal length; an empty
        // result yields two empty lists and no callback at all.
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted.add(perm);
            } else {
                permissionsDenied.add(perm);
            }
        }

        // Report granted permissions, if any.
        if (!permissionsGranted.isEmpty()) {
            // Granted permissions are reported before denied ones, so for a mixed result the grant
            // branch runs first.
            callback.onPermissionsGranted(requestCode, permissionsGranted);
        }

        // Report denied permissions, if any.
        if (!permissionsDenied.isEmpty()) {
            callback.onPermissionsDenied(requestCode);
        }

        // If every permission was granted
        if (!permissionsGranted.isEmpty() && permissionsDenied.isEmpty()) {
            // Reached only on a full grant, i.e. at least one permission and no denial.
            PermissionHelper.onAllGranted(this, requestCode);
        }
    }
}
