/*
 * Holds one ProgressBar for scan progress, made by createInstance, which replaces any earlier
 * instance. getInstance returns null until createInstance has run. The bar starts hidden, and
 * show, hide and setProgress act on it directly.
 */
package org.galvotec.insanescanner.utils;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * This is used to show progress when scanning a page
 */
public class ScanProgressBar {
    private final Context context;
    private final ProgressBar progressBar;
    private static final String TAG = "ScanProgressBar";
    private static ScanProgressBar _scanProgressBar;

    public static ScanProgressBar createInstance(Context context, ProgressBar progressBar) {
        _scanProgressBar = new ScanProgressBar(context, progressBar);
        return _scanProgressBar;
    }

    public static ScanProgressBar getInstance() {
        return _scanProgressBar;
    }

    private ScanProgressBar(Context context, ProgressBar progressBar) {
        this.context = context;
        this.progressBar = progressBar;
        progressBar.setVisibility(View.GONE);
    }

    public void hide() {
        progressBar.setVisibility(View.GONE);
    }

    public void show() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A null progress throws NullPointerException when it is unboxed.
     */
    public void setProgress(Integer progress) {
        progressBar.setProgress(progress);
    }
}
