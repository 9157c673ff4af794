/*
 * Checks that Send shares one PDF built from every scanned page and that Print passes the PDF
 * through the print adapter unchanged. Each PDF page's media box is compared with its bitmap's
 * pixel size, one point per pixel, within 0.01.
 */
package org.galvotec.insanescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.galvotec.insanescanner.utils.DisplayManagerBitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendPrintTest {
	private final InSaneScannerActivity activity = AppTestSupport.start(AppTestSupport.SANED);
	private final DisplayManagerBitmap pages = DisplayManagerBitmap.getInstance();

	private static void assertPageSize(Bitmap bitmap, PDRectangle page) {
		assertEquals(bitmap.getWidth(), page.getWidth(), 0.01);
		assertEquals(bitmap.getHeight(), page.getHeight(), 0.01);
	}

	@Test
	public void sendSharesOnePdfOfAllScans() throws IOException {
		AppTestSupport.scanOnePage(activity);
		Settings.getInstance().put("br_x", "30");
		// The changed br_x lets the second scan's width differ from the first, so the size check
		// can tell the two pages apart.
		AppTestSupport.button(activity, R.id.buttonScan).performClick();
		AppTestSupport.awaitScanned(activity, 2);

		AppTestSupport.button(activity, R.id.buttonEmail).performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("application/pdf", intent.getType());
		Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is a file URI, so its path opens the PDF directly.
		try (PDDocument pdf = Loader.loadPDF(new File(stream.getPath()))) {
			assertEquals(2, pdf.getNumberOfPages());
			pages.firstPage();
			// PDF page 0 is the first scan and page 1 the last, following the document's order.
			assertPageSize(pages.getCurrentBitmap(), pdf.getPage(0).getMediaBox());
			pages.showLastPage();
			assertPageSize(pages.getCurrentBitmap(), pdf.getPage(1).getMediaBox());
		}
	}

	@Test
	public void printWritesThePdfThroughThePrintAdapter() throws IOException {
		pages.addBitmap(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
		pages.showLastPage();

		AppTestSupport.button(activity, R.id.buttonPrint).performClick();

		// Printing leaves exactly one file under files/print, written through the adapter.
		File[] printed = new File(activity.getFilesDir(), "print").listFiles();
		assertEquals(1, printed.length);
		// Equal bytes show the adapter copied the document's PDF unchanged.
		assertArrayEquals(Files.readAllBytes(pages.getPdfFile().toPath()), Files.readAllBytes(printed[0].toPath()));
		try (PDDocument pdf = Loader.loadPDF(printed[0])) {
			assertPageSize(pages.getCurrentBitmap(), pdf.getPage(0).getMediaBox());
		}
	}
}
