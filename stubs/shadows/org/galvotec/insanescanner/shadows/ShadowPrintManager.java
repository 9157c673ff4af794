/*
 * Runs the whole job before returning and always returns null, while Android's spooler works
 * asynchronously and returns a PrintJob; a layout finished only after onLayout returns is never
 * written.
 */
package org.galvotec.insanescanner.shadows;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * STAND-IN for Android's print spooler, which Robolectric (the host here) does not have: print
 * drives the app's PrintDocumentAdapter through onStart, onLayout, onWrite and onFinish, writing
 * the job into the app's files folder as print/JOBNAME.pdf, and returns.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter,
            PrintAttributes attributes) {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "print");
        folder.mkdirs();
        documentAdapter.onStart();
        final boolean[] laidOut = new boolean[1];
        documentAdapter.onLayout(null, attributes, new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                        laidOut[0] = true;
                    }
                }, null);
        if (laidOut[0]) {
            try (ParcelFileDescriptor destination = ParcelFileDescriptor.open(
                    new File(folder, printJobName + ".pdf"), ParcelFileDescriptor.MODE_WRITE_ONLY
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE)) {
                documentAdapter.onWrite(new PageRange[] { PageRange.ALL_PAGES }, destination,
                        new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                        });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        documentAdapter.onFinish();
        return null;
    }
}
