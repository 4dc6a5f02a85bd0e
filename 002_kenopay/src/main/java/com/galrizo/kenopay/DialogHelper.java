/*
 * Shows an indeterminate progress dialog with no title that, unlike BaseHelper's, the user can
 * cancel.
 */
package com.galrizo.kenopay;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogHelper {

	public static ProgressDialog showProgressDialog(Activity activity, String message) {
		return ProgressDialog.show(activity, null, message, true, true);
	}
}
