/*
 * Tests the settings screen as opened from the main screen's menu. Done saves the fields and makes
 * the main screen search again, and Cancel saves nothing. Defaults resets every widget except the
 * address without saving. All controls must fit within the window. It also checks the About
 * dialog, the disabled Settings item during a scan, and the dialog shown when no network is
 * active.
 */
package org.galvotec.insanescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The intent the main screen started settings with, kept so the result can be delivered back
	 * against it.
	 */
	private Intent request;

	/** Opens the settings screen from the main screen's menu. */
	private SettingsActivity openSettings(InSaneScannerActivity main) {
		shadowOf(main).clickMenuItem(R.id.settings);
		// Robolectric records the started activity instead of launching it, so the settings
		// activity is built here from that same intent.
		request = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int position(Activity activity, int id) {
		return ((Spinner) activity.findViewById(id)).getSelectedItemPosition();
	}

	@Test
	public void doneSavesAndTheMainScreenSearchesAgain() {
		InSaneScannerActivity main = AppTestSupport.start("127.0.0.2");
		assertFalse(AppTestSupport.button(main, R.id.buttonScan).isEnabled());
		SettingsActivity settings = openSettings(main);
		assertEquals("127.0.0.2", text(settings, R.id.editTextIPAddress));
		assertEquals("6566", text(settings, R.id.editTextPort));

		((EditText) settings.findViewById(R.id.editTextIPAddress)).setText(AppTestSupport.SANED);
		((Spinner) settings.findViewById(R.id.spinnerGrayscale)).setSelection(3);
		settings.findViewById(R.id.buttonDone).performClick();

		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(AppTestSupport.SANED, Settings.getInstance().get("ipAddress", null));
		assertEquals(3, Settings.getInstance().get("grayScaleResolution", null));
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		AppTestSupport.idleUntil(() -> AppTestSupport.button(main, R.id.buttonScan).isEnabled());
		assertEquals(2, main.deviceList.size());
	}

	@Test
	public void everyControlIsShownWithinTheScreen() {
		SettingsActivity settings = openSettings(AppTestSupport.start(AppTestSupport.SANED));
		// Controls are measured against the decor view's width, the full width of the window.
		int windowWidth = settings.getWindow().getDecorView().getWidth();
		int[] ids = { R.id.editTextIPAddress, R.id.editTextPort, R.id.editBr_x, R.id.editBr_y, R.id.spinnerGrayscale,
				R.id.spinnerColorRes, R.id.buttonDone, R.id.buttonCancel, R.id.buttonDefaults };
		for (int id : ids) {
			View view = settings.findViewById(id);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			String name = settings.getResources().getResourceEntryName(id);
			assertTrue(name + " is shown", view.isShown());
			assertTrue(name + " has a width", view.getWidth() > 0);
			// The left edge in window coordinates plus the width must not pass the window's right
			// edge.
			assertTrue(name + " ends within the screen", location[0] + view.getWidth() <= windowWidth);
		}
	}

	@Test
	public void cancelSavesNothing() {
		InSaneScannerActivity main = AppTestSupport.start(AppTestSupport.SANED);
		SettingsActivity settings = openSettings(main);

		((EditText) settings.findViewById(R.id.editTextIPAddress)).setText("10.1.1.1");
		((Spinner) settings.findViewById(R.id.spinnerColorRes)).setSelection(2);
		settings.findViewById(R.id.buttonCancel).performClick();

		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		assertEquals(AppTestSupport.SANED, Settings.getInstance().get("ipAddress", null));
		// Index 2 was not saved: the stored value, or the default 1 when none is stored, comes
		// back as 1.
		assertEquals(1, Settings.getInstance().get("colorResolution", 1));
	}

	@Test
	public void defaultsResetTheWidgetsButTheAddress() {
		InSaneScannerActivity main = AppTestSupport.start(AppTestSupport.SANED);
		// Stored before opening settings, so the screen shows these values when it loads.
		Settings.getInstance().put("port", "1234");
		Settings.getInstance().put("grayScaleResolution", 3);
		Settings.getInstance().put("colorResolution", 0);
		Settings.getInstance().put("br_x", "10");
		Settings.getInstance().put("br_y", "20");
		SettingsActivity settings = openSettings(main);
		assertEquals("1234", text(settings, R.id.editTextPort));
		assertEquals(3, position(settings, R.id.spinnerGrayscale));
		assertEquals(0, position(settings, R.id.spinnerColorRes));
		assertEquals("20", text(settings, R.id.editBr_y));

		settings.findViewById(R.id.buttonDefaults).performClick();

		assertEquals(AppTestSupport.SANED, text(settings, R.id.editTextIPAddress));
		assertEquals("6566", text(settings, R.id.editTextPort));
		// Defaults puts index 1 in both resolution spinners, port 6566 and empty area fields.
		assertEquals(1, position(settings, R.id.spinnerGrayscale));
		assertEquals(1, position(settings, R.id.spinnerColorRes));
		assertEquals("", text(settings, R.id.editBr_x));
		assertEquals("", text(settings, R.id.editBr_y));
		// Defaults changes only the widgets; the stored port stays 1234 because Done was never
		// pressed.
		assertEquals("1234", Settings.getInstance().get("port", null));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		InSaneScannerActivity main = AppTestSupport.start(AppTestSupport.SANED);

		shadowOf(main).clickMenuItem(R.id.about);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getTitle().toString().contains("InSaneScanner"));
		assertTrue(shadowOf(dialog).getMessage().toString().contains("Version 1.0"));
	}

	@Test
	public void settingsAreDisabledWhileAScanRuns() {
		InSaneScannerActivity main = AppTestSupport.start(AppTestSupport.SANED);
		Menu menu = new RoboMenu(main);
		// The menu is filled by the activity's own onCreateOptionsMenu, and onPrepareOptionsMenu
		// is called by hand at each step to update it.
		main.onCreateOptionsMenu(menu);

		AppTestSupport.scanThroughDialog(main, "test:0", "Color");
		main.onPrepareOptionsMenu(menu);
		// The first item is disabled while the scan runs, and the second stays enabled.
		assertFalse(menu.getItem(0).isEnabled());
		assertTrue(menu.getItem(1).isEnabled());

		AppTestSupport.awaitScanned(main, 1);
		main.onPrepareOptionsMenu(menu);
		assertTrue(menu.getItem(0).isEnabled());
	}

	@Test
	public void noNetworkOffersToExit() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network is set before the activity starts, so its startup check sees it.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		InSaneScannerActivity main = AppTestSupport.start(AppTestSupport.SANED);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.no_network), shadowOf(dialog).getMessage().toString());
	}
}
