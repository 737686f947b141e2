package com.ixletro.app.tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions: check, ask (the answer arrives in the activity's
 * onRequestPermissionsResult with the request code given), read the answer, and open the app's
 * system settings page where a refused permission can be granted by hand.
 */
public class PermissionUtils {

	/** Request code used by checkCameraPermission. */
	public static final int REQUEST_CAMERA = 167;

	private static final String[] CAMERA_PERMISSIONS = {
			Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * True if the camera and storage (to read and keep photos) are both granted; otherwise asks
	 * for the missing ones and returns false.
	 */
	public static boolean checkCameraPermission(Activity activity) {
		List<String> missing = new ArrayList<String>();
		for (String permission : CAMERA_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CAMERA);
		return false;
	}

	/**
	 * True if permission is granted. Otherwise asks for it under requestCode and returns false;
	 * when the user refused it before, first explains in a dialog that permName is needed for
	 * use.
	 */
	public static boolean checkPermission(final Activity activity, final String permission, final int requestCode,
			String permName, String use) {
		if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
			new AlertDialog.Builder(activity)
					.setTitle("权限申请")
					.setMessage("需要" + permName + "权限用于" + use + "，请允许")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
						}
					})
					.setNegativeButton("取消", null)
					.show();
		} else {
			ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
		}
		return false;
	}

	/**
	 * True if every permission of a request was granted (an empty answer, from a request that was
	 * cut short, counts as refused). The refused ones are added to denied when it is not null.
	 */
	public static boolean verifyPermissions(int[] grantResults, String[] permissions, List<String> denied) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		boolean all = true;
		for (int i = 0; i < grantResults.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				all = false;
				if (denied != null && permissions != null && i < permissions.length) {
					denied.add(permissions[i]);
				}
			}
		}
		return all;
	}

	/**
	 * Opens the system settings page of the app packageName.
	 */
	public static void showInstalledAppDetails(Context context, String packageName) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", packageName, null));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
