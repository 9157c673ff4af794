/*
 * Shared helpers for the Robolectric tests. start resets the app's singletons, stores the server
 * address and launches the main activity, then waits until the scanner search is over. Background
 * work is awaited by polling a condition while idling the main looper. The scan helpers drive the
 * real start dialog against the SANE server at SANED.
 */
package org.galvotec.insanescanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.galvotec.insanescanner.utils.DisplayManagerBitmap;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as Robolectric launches it, against the local saned of stubs/saned/, and waits
 * for its background tasks. Singletons that would carry one test's state into the next are
 * dropped first.
 */
class AppTestSupport {
	static final String SANED = "127.0.0.1";
	/** The buttons that act on pages: usable only while the document has pages. */
	static final int[] PAGE_BUTTONS = { R.id.buttonFlipPage, R.id.buttonDeletePage, R.id.buttonNewDocument,
			R.id.buttonEmail, R.id.buttonPrint };

	static InSaneScannerActivity start(String ipAddress) {
		// These clears must come before the put below and the activity launch, or both would reach
		// the previous test's instances.
		ReflectionHelpers.setStaticField(Settings.class, "_settings", null);
		ReflectionHelpers.setStaticField(SaneInterface.class, "_saneInterface", null);
		ReflectionHelpers.setStaticField(ScanningSemaphore.class, "_scanningSemaphore", null);
		Settings.getInstance(RuntimeEnvironment.getApplication()).put("ipAddress", ipAddress);
		InSaneScannerActivity activity = Robolectric.buildActivity(InSaneScannerActivity.class).setup().get();
		// The info text moves off the searching message once the search ends, whether or not
		// scanners were found.
		idleUntil(() -> !info(activity).equals(activity.getString(R.string.searching_for_scanners)));
		return activity;
	}

	/** Runs the main looper until the condition holds, for 30 seconds at most. */
	static void idleUntil(BooleanSupplier condition) {
		// Polling every 20 ms gives background threads time to progress between idles of the main
		// looper.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle runs whatever the last change posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String info(InSaneScannerActivity activity) {
		return ((TextView) activity.findViewById(R.id.infoTextView)).getText().toString();
	}

	static Button button(InSaneScannerActivity activity, int id) {
		return (Button) activity.findViewById(id);
	}

	static void store(String scanner, String colorMode) {
		Settings.getInstance().put("selectedScannerName", scanner);
		Settings.getInstance().put("colorMode", colorMode);
	}

	/** The first scan goes through the start dialog, with the stored scanner and mode. */
	static Dialog scanThroughDialog(InSaneScannerActivity activity, String scanner, String colorMode) {
		store(scanner, colorMode);
		button(activity, R.id.buttonScan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.buttonScanDialog).performClick();
		return dialog;
	}

	/** One quick real scan (grayscale, 75 dpi) through the start dialog. */
	static void scanOnePage(InSaneScannerActivity activity) {
		// Grayscale resolution index 0 is the 75 dpi named above.
		Settings.getInstance().put("grayScaleResolution", 0);
		scanThroughDialog(activity, "Flatbed", "Grayscale");
		awaitScanned(activity, 1);
	}

	/** Waits until the scan has ended and Scan is usable again. */
	static void awaitScanned(InSaneScannerActivity activity, int pages) {
		// The page count alone is not enough: the scan is over only when the semaphore has its
		// single permit back and Scan is enabled again.
		idleUntil(() -> DisplayManagerBitmap.getInstance().getNumberOfPages() == pages
				&& ScanningSemaphore.getInstance().availablePermits() == 1
				&& button(activity, R.id.buttonScan).isEnabled());
	}
}
