/*
 * Base for the page display. It holds the ImagePages store, which also keeps the current page
 * index, along with the last scale factor and the height of the image area that subclasses scale
 * pages to.
 */
package org.galvotec.insanescanner.utils;

import java.io.File;

public abstract class DisplayManager {
    /**
     * Package-private so DisplayManagerBitmap can read it when scaling; it stays 0 until
     * setimageLayoutRectHeight is called.
     */
    int imageLayoutRectHeight;
    private float factor;
    protected ImagePages pages = null;

    static final float SCALE_FACTOR = 1.0F;

    public DisplayManager() {
        pages = new ImagePages();
    }

    public float getScaleFactor() {
        return factor;
    }

    public void setScaleFactor(float factor) {
        this.factor = factor;

    }

    public void setimageLayoutRectHeight(int imageLayoutRectHeight) {
        this.imageLayoutRectHeight = imageLayoutRectHeight;
    }

    protected void setCurrentPage(int currentPage) {
        pages.setCurrentPage(currentPage);
    }

    protected int getCurrentPage() {
        return pages.getCurrentPage();
    }

    abstract void newPage();
    abstract void showPage(int page);
    public abstract File createPdfFile();
}
