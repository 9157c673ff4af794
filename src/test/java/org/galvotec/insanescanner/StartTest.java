/*
 * Starts the activity through AppTestSupport and checks what the main screen shows after the
 * scanner search, once against the local saned and once against an address where nothing answers.
 */
package org.galvotec.insanescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void searchesTheServerAndEnablesScan() {
		InSaneScannerActivity activity = AppTestSupport.start(AppTestSupport.SANED);

		assertEquals("", AppTestSupport.info(activity));
		assertTrue(AppTestSupport.button(activity, R.id.buttonScan).isEnabled());
		assertEquals(2, activity.deviceList.size());
		assertEquals("Noname, frontend-tester, test", activity.deviceList.get(0).displayValue);
		assertEquals("test:0", activity.deviceList.get(0).storeValue);
		assertEquals("Flatbed", activity.deviceList.get(1).storeValue);
	}

	@Test
	public void showsNoScannerWhereNoServerAnswers() {
		InSaneScannerActivity activity = AppTestSupport.start("127.0.0.2");

		assertEquals(activity.getString(R.string.no_scanner), AppTestSupport.info(activity));
		assertFalse(AppTestSupport.button(activity, R.id.buttonScan).isEnabled());
	}
}
