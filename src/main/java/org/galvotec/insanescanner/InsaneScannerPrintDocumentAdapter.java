/*
 * Serves an existing PDF file to Android's print framework. onLayout reports it as a document
 * without a page count. onWrite copies its bytes into the destination in 8 KB chunks and checks
 * for cancellation between chunks.
 */
package org.galvotec.insanescanner;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands an already written PDF file to the print framework.
 */
public class InsaneScannerPrintDocumentAdapter extends PrintDocumentAdapter {
	private final File pdf;

	public InsaneScannerPrintDocumentAdapter(File pdf) {
		this.pdf = pdf;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
			CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(pdf.getName())
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
		// true reports the layout as changed, so the framework asks for a new write each time.
		callback.onLayoutFinished(info, true);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal, WriteResultCallback callback) {
		byte[] buffer = new byte[8192];
		try (InputStream in = new FileInputStream(pdf);
				OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
			int read;
			while ((read = in.read(buffer)) > 0) {
				// This is checked after a read but before the write, so on a cancel the chunk just
				// read is never written.
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			callback.onWriteFailed(e.getMessage());
			return;
		}
		// All pages are reported whatever range was asked for, since the whole file is copied.
		callback.onWriteFinished(new PageRange[] { PageRange.ALL_PAGES });
	}
}
