/*
 * Operations for showing, paging through, editing, printing and closing a document of page
 * bitmaps. DisplayManagerBitmap implements them, and its init must run before the display methods.
 */
package org.galvotec.insanescanner.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IDisplayManager {
    void newPage();
    void nextPage();
    void firstPage();
    void previousPage();
    void saveToFile();
    void print();
    void flipPage();
    void deletePage();
    void close();
    void addBitmap(Bitmap image);
    void init(Context context, ImageView view);
    void showPage(int i);
    void updateBitmap(Bitmap image, int index);
    Boolean atLastPage();
    Boolean atFirstPage();
    void displayPageInfo();
    void setimageLayoutRectHeight(int imageLayoutRectHeight);
}
