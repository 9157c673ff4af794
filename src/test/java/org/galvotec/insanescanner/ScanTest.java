/*
 * End-to-end scan tests against the local SANE server. The first scan goes through the start
 * dialog with the stored scanner and colour mode, and later scans reuse that choice without a
 * dialog. It also checks cancel, a scan with no server session and the test device. Page sizes are
 * checked against the scan area and resolution using pixels. hasColour tells colour output from
 * grayscale by looking for any pixel whose channels differ.
 */
package org.galvotec.insanescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Spinner;

import au.com.soldalin.jfreesane.SaneEvent;
import au.com.soldalin.jfreesane.SaneSession;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.galvotec.insanescanner.utils.DisplayManagerBitmap;
import org.galvotec.insanescanner.utils.DropDownItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	private final InSaneScannerActivity activity = AppTestSupport.start(AppTestSupport.SANED);
	private final DisplayManagerBitmap pages = DisplayManagerBitmap.getInstance();

	/** Size in pixels of a length in mm at a resolution. */
	private static int pixels(double mm, int dpi) {
		// The cast truncates: 80 mm at 75 dpi is 80 / 25.4 * 75 = 236.2, so 236 pixels, and 100 mm
		// gives 295.
		return (int) (mm / 25.4 * dpi);
	}

	private static boolean hasColour(Bitmap page) {
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				int p = page.getPixel(x, y);
				// Any pixel with unequal red, green and blue counts as colour; a grayscale page
				// has all three equal everywhere.
				if (Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void firstScanChoosesScannerAndModeInTheDialog() {
		AppTestSupport.store("Flatbed", "Color");
		Settings.getInstance().put("colorResolution", 0);
		AppTestSupport.button(activity, R.id.buttonScan).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		Spinner scanners = dialog.findViewById(R.id.spinnerScannarSelectStartScan);
		Spinner modes = dialog.findViewById(R.id.spinnerColorSelect);
		// Two scanners are offered, with the test device first; the stored Flatbed is preselected
		// at position 1.
		assertEquals(2, scanners.getCount());
		assertEquals("Noname, frontend-tester, test", ((DropDownItem) scanners.getItemAtPosition(0)).displayValue);
		assertEquals(1, scanners.getSelectedItemPosition());
		assertEquals("Grayscale", modes.getItemAtPosition(0));
		assertEquals("Color", modes.getSelectedItem());

		dialog.findViewById(R.id.buttonScanDialog).performClick();
		AppTestSupport.awaitScanned(activity, 1);

		assertFalse(dialog.isShowing());
		Bitmap page = pages.getCurrentBitmap();
		// 236 by 295 pixels is 80 by 100 mm at 75 dpi, the resolution expected from colour index
		// 0.
		assertEquals(pixels(80, 75), page.getWidth());
		assertEquals(pixels(100, 75), page.getHeight());
		assertTrue(hasColour(page));
		for (int id : AppTestSupport.PAGE_BUTTONS) {
			assertTrue(AppTestSupport.button(activity, id).isEnabled());
		}
	}

	@Test
	public void dialogCancelScansNothing() {
		AppTestSupport.button(activity, R.id.buttonScan).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();

		dialog.findViewById(R.id.buttonCancelDialog).performClick();

		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.Scanning_cancelled), AppTestSupport.info(activity));
		assertEquals(0, pages.getNumberOfPages());
	}

	@Test
	public void furtherScanAddsAPageWithoutDialog() {
		Settings.getInstance().put("br_x", "40");
		Settings.getInstance().put("br_y", "50");
		Dialog dialog = AppTestSupport.scanThroughDialog(activity, "Flatbed", "Grayscale");
		AppTestSupport.awaitScanned(activity, 1);
		// Kept by reflection so the test can show afterwards that the next scan closed it.
		SaneSession firstSession = ReflectionHelpers.getField(SaneInterface.getInstance(), "session");

		AppTestSupport.button(activity, R.id.buttonScan).performClick();
		AppTestSupport.awaitScanned(activity, 2);

		// The scan's new session closed the one before it.
		assertThrows(IOException.class, firstSession::listDevices);
		// The same dialog is still the latest, so the second scan opened none.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(pages.atLastPage());
		Bitmap page = pages.getCurrentBitmap();
		// 40 by 50 mm at 100 dpi: 40 / 25.4 * 100 = 157.5 gives 157 and 50 gives 196.85, so 196.
		assertEquals(pixels(40, 100), page.getWidth());
		assertEquals(pixels(50, 100), page.getHeight());
		assertFalse(hasColour(page));
	}

	@Test
	public void scanWithoutAServerSessionEndsWithNoPage() {
		InSaneScannerActivity offline = AppTestSupport.start("127.0.0.2");
		// A scanner in the list, though no session to the server was ever made.
		offline.deviceList.add(new DropDownItem("Noname, frontend-tester, Flatbed", "Flatbed"));

		AppTestSupport.scanThroughDialog(offline, "Flatbed", "Grayscale");
		AppTestSupport.awaitScanned(offline, 0);

		// The scan cannot get an image, adds no page and says so in the info text.
		assertEquals(offline.getString(R.string.could_not_acquire_image), AppTestSupport.info(offline));
	}

	@Test
	public void testDevicesScanInColourWhateverTheMode() {
		Settings.getInstance().put("colorResolution", 0);
		AppTestSupport.scanThroughDialog(activity, "test:0", "Grayscale");
		AppTestSupport.awaitScanned(activity, 1);

		// The test device is asked for Grayscale, yet the page still has colour.
		assertTrue(hasColour(pages.getCurrentBitmap()));
	}

	@Test
	public void cancelStopsTheRunningScan() {
		AppTestSupport.scanThroughDialog(activity, "test:0", "Color");
		List<Object> events = new CopyOnWriteArrayList<Object>();
		SaneInterface.getInstance().addObserver((session, event) -> events.add(event));
		// SCAN_STARTED comes once acquireImage has released the session lock, so the cancel goes
		// to a scan whose data is already arriving.
		AppTestSupport.idleUntil(() -> events.contains(SaneEvent.SCAN_STARTED));

		AppTestSupport.button(activity, R.id.buttonCancel).performClick();
		AppTestSupport.awaitScanned(activity, 0);

		assertFalse(AppTestSupport.button(activity, R.id.buttonCancel).isEnabled());
	}

	@Test
	public void cancelWhileAFurtherScanStartsScansNothing() {
		// First a 20 by 20 mm colour page at resolution index 0, so the page count starts at 1.
		Settings.getInstance().put("colorResolution", 0);
		Settings.getInstance().put("br_x", "20");
		Settings.getInstance().put("br_y", "20");
		AppTestSupport.scanThroughDialog(activity, "test:0", "Color");
		AppTestSupport.awaitScanned(activity, 1);

		Settings.getInstance().put("br_x", "");
		Settings.getInstance().put("br_y", "");
		Settings.getInstance().put("colorResolution", 3);
		// Each round clicks Scan, waits up to a second for the scanning message, then cancels. The
		// count must stay 1, so a cancel at any moment of the start adds no page.
		for (int i = 0; i < 3; i++) {
			AppTestSupport.button(activity, R.id.buttonScan).performClick();
			long end = System.currentTimeMillis() + 1000;
			AppTestSupport.idleUntil(() -> System.currentTimeMillis() > end
					|| AppTestSupport.info(activity).equals(activity.getString(R.string.scanning)));
			AppTestSupport.button(activity, R.id.buttonCancel).performClick();
			AppTestSupport.awaitScanned(activity, 1);
		}

		Settings.getInstance().put("br_x", "20");
		Settings.getInstance().put("br_y", "20");
		// After three cancels, a small scan must still work and add the second page.
		AppTestSupport.button(activity, R.id.buttonScan).performClick();
		AppTestSupport.awaitScanned(activity, 2);
	}
}
