package org.galvotec.insanescanner.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

// Shows a toast when called on the UI thread; otherwise only logs the text.
public class UIToast {
	private static final String TAG = "UIThreadToast";

	/**
	 * length is unboxed for Toast.makeText, so null throws NullPointerException.
	 */
	public static void display(Context context, String text, Integer length) {
		if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			// We're on the UI thread.
			Toast toast = Toast.makeText(context, text, length);
			toast.show();
		} else {
			// We're not on the UI thread - do something else.
			Log.d(TAG, text);
		}
	}
}
