package tornevel;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RestrictTo;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Helper for accessing features int various versions in a backwards compatible fashion.
 */
public final class PermissionHelper extends ContextCompat {

	/**
	 * Optional. When set and a request is in progress, requestPermissionsCompat drops new
	 * requests.
	 */
	private static PermissionChecker checker;

	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public static PermissionChecker getChecker() {
		return checker;
	}

	public interface PermissionResultCallback {
		/**
		 * callback in fragment or activity
		 * @param requestCode
		 * 		request code sent by you
		 * @param permissions
		 * 		The requested permissions.
		 * @param grantResults
		 * 		The grant results for the
 		 * 		corresponding permissions which is either PERMISSION_GRANTED
 		 * 		or PERMISSION_DENIED
		 */
		void onRequestPermissionsResult(int requestCode, String[] permissions,
				int[] grantResults);
	}

	/** Receives the result of requestPermissions split into granted and denied. */
	public interface Callback {
		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode);
	}

	/** The rationale dialog shown by requestPermissions, if any. */
	public static Dialog rationaleDialog;

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for the permissions. When the system would show a rationale, the rationale dialog
	 * comes first: OK asks, cancel reports the request as denied to a Callback activity.
	 */
	public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
			final String... perms) {
		boolean showRationale = false;
		for (String perm : perms) {
			showRationale |= shouldShowRationale(activity, perm);
		}
		if (!showRationale) {
			ActivityCompat.requestPermissions(activity, perms, requestCode);
			return;
		}
		rationaleDialog = new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.requestPermissions(perms, requestCode);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity instanceof Callback) {
							((Callback) activity).onPermissionsDenied(requestCode);
						}
					}
				}).show();
	}

	public static void dismissDialog(Activity activity) {
		if (rationaleDialog != null) {
			rationaleDialog.dismiss();
			rationaleDialog = null;
		}
	}

	/** Runs the target's methods annotated with @PermissionRequest of this request code. */
	public static void onAllGranted(Object target, int requestCode) {
		for (Method method : target.getClass().getMethods()) {
			PermissionRequest request = method.getAnnotation(PermissionRequest.class);
			if (request != null && request.requestCode() == requestCode && method.getParameterTypes().length == 0) {
				try {
					method.invoke(target);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public interface PermissionChecker {

		boolean isRequestInProgress();

		boolean isPermissionDenied();

	}

	@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
	public interface RequestCodeListener {
		/**
		 * set request code before request.
		 */
		void onRequestCode(int requestCode);
	}

	// startActivityForResult
	public static void startActivityForResultCompat(final Activity activity, final Intent intent, final int requestCode, final Bundle options ) {
		// The options bundle is passed only on API 16 and up; below that it is dropped.
		if (Build.VERSION.SDK_INT >= 16) {
			activity.startActivityForResult(intent, requestCode, options);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	public static void startIntentSenderForResultCompat(final Activity activity, final IntentSender intent,
			final int requestCode, final Intent fillInIntent, final int flagsMask, final int flagsValues, final int extraFlags, final Bundle options) throws IntentSender.SendIntentException {
		// Below API 16 the options bundle is dropped.
		if (Build.VERSION.SDK_INT >= 16) {
			activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
		} else {
			activity.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
		}
	}

	/**
	 * On API 23 and up the activity must implement RequestCodeListener, and below it
	 * PermissionResultCallback; otherwise the cast throws.
	 */
	public static void requestPermissionsCompat(final Activity activity, final String[] permissions, final int requestCode) {

		// A call made while a request is in progress is ignored and gets no callback.
		if(checker != null && checker.isRequestInProgress())
			return;

		if (Build.VERSION.SDK_INT >= 23) {
			((RequestCodeListener)activity).onRequestCode(requestCode);
			activity.requestPermissions(permissions, requestCode);
		} else {
			// Below API 23 permissions are granted at install time; report their current state.
			(new Handler(Looper.getMainLooper())).post(new Runnable() {
				@Override
				public void run() {
					int[] grantResults = new int[permissions.length];
					PackageManager packageManager = activity.getPackageManager();
					String packageName = activity.getPackageName();

					final int permissionCount = permissions.length;
					for (int i = 0; i < permissionCount; i++) {
						// Each entry is PERMISSION_GRANTED or PERMISSION_DENIED.
						grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
					}

					((PermissionResultCallback)activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			});
		}
	}

	/**
	 * Checks whether you should show UI with rationale for requesting a permission.
	 */
	public static boolean shouldShowRationale(final Activity activity, final String permission) {
		// Below API 23 this is always false.
		if (Build.VERSION.SDK_INT >= 23) {
			return activity.shouldShowRequestPermissionRationale(permission);
		}
		return false;
	}

}
