/*
 * Builds the About dialog from string resources and the version name the PackageManager reports
 * for this package. The OK button has no listener, so it only dismisses the dialog.
 */
package org.galvotec.insanescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

/**
 * Builds the About dialog: the app's name, its version from the manifest and the credits.
 */
public class AboutDialogBuilder {
	public static AlertDialog create(Activity activity) throws PackageManager.NameNotFoundException {
		// NameNotFoundException comes from here, when the package manager cannot find the app's
		// own package.
		String versionName = activity.getPackageManager()
				.getPackageInfo(activity.getPackageName(), 0).versionName;
		String message = activity.getString(R.string.version) + " " + versionName + "\n\n"
				+ activity.getString(R.string.developed_by) + "\n"
				+ activity.getString(R.string.translation);
		return new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.about) + " " + activity.getString(R.string.app_name))
				.setIcon(R.drawable.icon)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
