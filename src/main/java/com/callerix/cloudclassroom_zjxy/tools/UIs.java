/*
 * Static helpers that show toasts and one-button alerts; the int overloads take string resource
 * ids.
 */
package com.callerix.cloudclassroom_zjxy.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import com.callerix.cloudclassroom_zjxy.R;

public class UIs {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast_bottom(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Pinned to the bottom centre, lifted 100 pixels off the edge.
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
		toast.show();
	}

	public static void showToast_bottom(Context context, int resId) {
		showToast_bottom(context, context.getString(resId));
	}

	/**
	 * An alert with the message; the field gets the focus.
	 */
	public static void showDialog(Activity activity, int msg, EditText editText) {
		// The alert is shown first and the field then takes focus, so the field the message refers
		// to holds focus behind the alert.
		showDialogNull(activity, msg);
		editText.requestFocus();
	}

	public static void showDialogNull(Activity activity, int msg) {
		// A null click listener means the ok button only dismisses the alert.
		new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(R.string.ok, null).show();
	}
}
