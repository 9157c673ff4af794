/*
 * Checks the page list held by DisplayManagerBitmap together with the main screen's image view and
 * page indicator. It covers swiping between pages, jumping to the newest page, hiding the
 * indicator for one page, and flipping and deleting pages. It also covers starting a new document.
 * Pages are mostly added directly as blank bitmaps, a tall 100x200 and a wide 200x100, so the
 * shown bitmap's shape tells which page is displayed. The delete and new-document tests make a
 * real scan first.
 */
package org.galvotec.insanescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.galvotec.insanescanner.utils.DisplayManagerBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * Field initialisers run for each test, so every test gets a newly started activity and reset
	 * singletons.
	 */
	private final InSaneScannerActivity activity = AppTestSupport.start(AppTestSupport.SANED);
	private final DisplayManagerBitmap pages = DisplayManagerBitmap.getInstance();
	private final ImageView scanView = activity.findViewById(R.id.scanView);

	private Bitmap addPage(int width, int height) {
		Bitmap page = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		pages.addBitmap(page);
		return page;
	}

	private Bitmap shown() {
		return ((BitmapDrawable) scanView.getDrawable()).getBitmap();
	}

	private String indicator() {
		TextView view = activity.findViewById(R.id.pageInfoTextView);
		// A hidden indicator reads as the empty string, so text is compared only while it is
		// visible.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** A fast horizontal fling over the scan view, then time for the slide to end. */
	private void fling(float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Going from x 600 to 100 covers 500 px in 40 ms, about 12500 px per second, well past
		// both swipe thresholds of 100; y stays at 300, so the fling is horizontal.
		scanView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		scanView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		scanView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		// Moves the looper clock on a second so the slide finishes before the view is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Answers the confirm dialog that the button opens. */
	private void confirm(int buttonId, int answer) {
		AppTestSupport.button(activity, buttonId).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(answer).performClick();
		// An always-true condition just idles the looper once, running what the answer posted.
		AppTestSupport.idleUntil(() -> true);
	}

	private void assertOnlyScanUsable() {
		assertTrue(AppTestSupport.button(activity, R.id.buttonScan).isEnabled());
		for (int id : AppTestSupport.PAGE_BUTTONS) {
			assertFalse(AppTestSupport.button(activity, id).isEnabled());
		}
	}

	@Test
	public void swipesMoveBetweenPagesAndTheIndicatorFollows() {
		// The Scan click sets the swipe listener; the start dialog is left at once.
		AppTestSupport.button(activity, R.id.buttonScan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCancelDialog).performClick();
		addPage(100, 200);
		addPage(200, 100);
		pages.firstPage();
		// The indicator text for the first of two pages; its two characters swap places for the
		// second page.
		assertEquals("\uf400 \uf401 ", indicator());

		// A leftward fling moves forward to the second, wide page.
		fling(600, 100);
		assertTrue(pages.atLastPage());
		assertEquals("\uf401 \uf400 ", indicator());
		assertTrue(shown().getWidth() > shown().getHeight());

		// A further leftward fling on the last page stays there.
		fling(600, 100);
		assertTrue(pages.atLastPage());

		fling(100, 600);
		assertTrue(pages.atFirstPage());
		assertEquals("\uf400 \uf401 ", indicator());
		// Back on the first page, the tall bitmap is shown again.
		assertTrue(shown().getWidth() < shown().getHeight());
	}

	@Test
	public void newPageShowsTheNewestPage() {
		addPage(100, 200);
		addPage(200, 100);
		pages.firstPage();

		// newPage goes to the last page even when the first is shown.
		pages.newPage();

		assertTrue(pages.atLastPage());
		assertEquals("\uf401 \uf400 ", indicator());
		assertTrue(shown().getWidth() > shown().getHeight());
	}

	@Test
	public void indicatorIsGoneWithOnePage() {
		addPage(100, 200);
		pages.showLastPage();

		assertEquals("", indicator());
	}

	@Test
	public void flipReplacesThePageWithItsTurnedCopy() {
		Bitmap page = addPage(100, 200);
		pages.firstPage();
		Bitmap before = shown();

		AppTestSupport.button(activity, R.id.buttonFlipPage).performClick();

		Bitmap flipped = pages.getCurrentBitmap();
		// Flipping gives a new bitmap of the same 100x200 size rather than changing the page in
		// place, and the view shows the new one.
		assertNotSame(page, flipped);
		assertEquals(100, flipped.getWidth());
		assertEquals(200, flipped.getHeight());
		assertNotSame(before, shown());
		assertEquals(before.getHeight(), shown().getHeight());
	}

	@Test
	public void deleteRemovesTheCurrentPageAfterYes() {
		// A real scan, so that the page actions have the scan's messages to show.
		AppTestSupport.scanOnePage(activity);
		Bitmap scanned = pages.getCurrentBitmap();
		addPage(100, 200);
		pages.showLastPage();

		// Answering No keeps both pages and reports Cancelled.
		confirm(R.id.buttonDeletePage, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Cancelled", AppTestSupport.info(activity));
		assertEquals(2, pages.getNumberOfPages());

		confirm(R.id.buttonDeletePage, DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, pages.getNumberOfPages());
		// Deleting the added last page leaves the scanned page as the current one.
		assertSame(scanned, pages.getCurrentBitmap());

		confirm(R.id.buttonDeletePage, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, pages.getNumberOfPages());
		// With no pages left the view shows a bitmap one pixel wide, and only Scan stays usable.
		assertEquals(1, shown().getWidth());
		assertOnlyScanUsable();
	}

	@Test
	public void newDocumentDropsEveryPageAfterYes() {
		// A real scan, so that the page actions have the scan's messages to show.
		AppTestSupport.scanOnePage(activity);

		confirm(R.id.buttonNewDocument, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Cancelled", AppTestSupport.info(activity));
		assertEquals(1, pages.getNumberOfPages());

		// Yes drops the only page, with the same empty view and buttons as after the last delete.
		confirm(R.id.buttonNewDocument, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, pages.getNumberOfPages());
		assertEquals(1, shown().getWidth());
		assertOnlyScanUsable();
	}
}
