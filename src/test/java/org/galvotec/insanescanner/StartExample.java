/*
 * Starts the activity through AppTestSupport, then prints the info line, each found scanner's
 * display and store values, and whether each main-screen button is enabled.
 */
package org.galvotec.insanescanner;

import android.widget.Button;

import org.galvotec.insanescanner.utils.DropDownItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app against the local saned, the way Robolectric hosts it, and
 * prints what the main screen shows. Run by name only (see README), not as a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		InSaneScannerActivity activity = AppTestSupport.start(AppTestSupport.SANED);
		System.out.println("Info message: \"" + AppTestSupport.info(activity) + "\"");
		for (DropDownItem scanner : activity.deviceList) {
			System.out.println("Scanner found: " + scanner.displayValue + " (" + scanner.storeValue + ")");
		}
		// Names pair with ids by index, and the loop runs over ids, so both arrays must keep the
		// same length and order; "Send" labels R.id.buttonEmail.
		String[] names = { "Scan", "Cancel", "Flip page", "Delete page", "New document", "Print", "Send" };
		int[] ids = { R.id.buttonScan, R.id.buttonCancel, R.id.buttonFlipPage, R.id.buttonDeletePage,
				R.id.buttonNewDocument, R.id.buttonPrint, R.id.buttonEmail };
		for (int i = 0; i < ids.length; i++) {
			Button button = AppTestSupport.button(activity, ids[i]);
			System.out.println("Button " + names[i] + ": " + (button.isEnabled() ? "enabled" : "disabled"));
		}
	}
}
