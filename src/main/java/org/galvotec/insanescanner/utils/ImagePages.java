/*
 * Ordered list of page bitmaps plus a current-page index that callers set; the index is not
 * checked against the list size.
 */
package org.galvotec.insanescanner.utils;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImagePages {
    private final List<Bitmap> bitmapPages = new ArrayList<Bitmap>();
    private int currentPage = 0;

    public Bitmap get(int i) {
        // On an empty list this returns null for any index; otherwise an index outside the list
        // throws IndexOutOfBoundsException.
        return size()==0 ? null :  bitmapPages.get(i);
    }

    public Bitmap set(int i, Bitmap bitmap) {
        return (get(i) == null) ? null : bitmapPages.set(i, bitmap);
    }

    public boolean add(Bitmap bitmap) {
        return bitmapPages.add(bitmap);
    }

    public Bitmap remove(int i) {
        Bitmap bitmap = null;
        if (get(i) != null) {
            bitmap = bitmapPages.remove(i);
            // The current index becomes one before the removed position unless it was 0. For
            // example, removing index 2 while the current index is 3 leaves it at 1.
            currentPage = (currentPage == 0) ? 0 : i-1;
        }

        return bitmap;
    }

    public void clear() {
        // Only the bitmaps are cleared; currentPage keeps its value.
        bitmapPages.clear();
    }

    public int size() {
        return bitmapPages.size();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void showCurrentPage() {

    }
}
