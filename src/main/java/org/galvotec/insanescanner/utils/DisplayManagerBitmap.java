/*
 * Shared singleton that holds scanned pages as bitmaps, shows the current one scaled into an
 * ImageView, pages through them and turns them into a PDF for printing. init must run first with
 * an Activity context and the target view, because the display, the PDF path and the page-info
 * view all use them. Navigation methods work out a target index and pass it to showPage, which
 * records it as the current page, refreshes the page-info icons and scales the bitmap to
 * imageLayoutRectHeight. createPdfFile writes one PDF page per bitmap to a fixed file, which print
 * hands to a print adapter; deletePage and close report the page count to StateManager.
 */
package org.galvotec.insanescanner.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.os.ParcelFileDescriptor;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.galvotec.insanescanner.InsaneScannerPrintDocumentAdapter;
import org.galvotec.insanescanner.R;

public class DisplayManagerBitmap extends DisplayManager implements IDisplayManager {

    private Context context;
    private ImageView view;
    /**
     * Created on the first getInstance call and then shared by every caller, such as
     * AnimationManager.
     */
    private static DisplayManagerBitmap instance = null;

    protected DisplayManagerBitmap() {
    }

    public static DisplayManagerBitmap getInstance()
    {
        if (instance == null) {
            instance = new DisplayManagerBitmap();
        }

        return instance;
    }

    @Override
    public void init(Context context, ImageView view) {
        this.context = context;
        this.view = view;
        // Clearing here means a new context starts with no pages; the current index is not reset.
        pages.clear();
    }

    public Bitmap getCurrentBitmap() {
        return pages.get(getCurrentPage());
    }

    @Override
    public void addBitmap(Bitmap image) {
        pages.add(image);
    }

    @Override
    public void updateBitmap(Bitmap image, int index) {
        pages.set(index, image);
    }

    @Override
    public void newPage() {
        // Shows the last page, where addBitmap has just appended.
        showPage(pages.size() - 1);
    }

    private void truncatePdfFile() {

        File f = getPdfFile();

        try {
            // createNewFile makes sure the file exists, and truncating to 0 then empties any PDF
            // left from an earlier run.
            f.createNewFile();
            FileChannel outChan = new FileOutputStream(f).getChannel();
            outChan.truncate(0).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private ParcelFileDescriptor openPdfFile() {
        ParcelFileDescriptor fileDescriptor = null;

        try {
            fileDescriptor =
                    ParcelFileDescriptor.open(getPdfFile(), ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileDescriptor;
    }

    public File getPdfFile() {

        String filePath = context.getExternalFilesDir(null).getAbsolutePath();
        // The child name is the dataDir string followed directly by pdfFileName, so if dataDir
        // names a folder it must end with a separator.
        return new File(filePath, context.getString(R.string.dataDir) + context.getString(R.string.pdfFileName));
    }

    @Override
    public File createPdfFile() {
        truncatePdfFile();
        PdfDocument document = new PdfDocument();

        // Each PDF page takes its bitmap's pixel width and height as its size, so pages of
        // different sizes stay different.
        for (int i = 0; i < pages.size(); i++) {
            // create a page description
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                    pages.get(i).getWidth(),
                    pages.get(i).getHeight(),
                    1).create();

            // start a page
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            // Drawn at the top-left corner, at full size, with no Paint.
            canvas.drawBitmap(pages.get(i), 0, 0, null);

            // finish the page
            document.finishPage(page);
        }

        // write the document content
        try (FileOutputStream out = new FileOutputStream(getPdfFile())) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write leaves no partial file to be sent or printed as if it were whole.
            getPdfFile().delete();
        }

        // close the document
        document.close();

        return getPdfFile();
    }

    public void showEmptyPage() {
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // A 1x1 bitmap replaces the old image, so the view stops showing a page that is no longer
        // in the list.
        Bitmap empty = Bitmap.createBitmap(1, 1, conf);
        view.setImageBitmap(empty);
    }

    @Override
    public void showPage(int pageNumber) {
        if (pages.size() == 0) {
            showEmptyPage();
        } else {
            // A negative page number is stored as 0.
            setCurrentPage(pageNumber < 0 ? 0 : pageNumber);

            // Runs after the current page is set, because the icons mark that page.
            displayPageInfo();

            Bitmap bitmap = pages.get(pageNumber);
            // The float cast avoids integer division. For example, a layout height of 1200 and a
            // bitmap 2400 high give a factor of 0.5, so a 1700x2400 page is shown at 850x1200.
            this.setScaleFactor((float)imageLayoutRectHeight / bitmap.getHeight() * SCALE_FACTOR);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * this.getScaleFactor()), (int)(bitmap.getHeight() * this.getScaleFactor()), true);
            view.setImageBitmap(scaled);
        }
    }

    public void showLastPage() {
        showPage(pages.size() - 1);
    }

    @Override
    public void nextPage() {
        // At the last page the index stays where it is; otherwise it moves one forward.
        int i = atLastPage() ? getCurrentPage() : getCurrentPage() + 1;

        setCurrentPage(getCurrentPage() + 1);

        // showPage records i as the current page, replacing the value set just above.
        showPage(i);
    }

    @Override
    public Boolean atLastPage() {
        // On an empty document size minus one is -1, so this returns true.
        return getCurrentPage() >= pages.size() - 1;
    }

    @Override
    public void firstPage() {
        showPage(0);
    }

    @Override
    public void previousPage() {
        // At the first page the index stays 0, so going back never gives a negative index.
        int i = atFirstPage() ? 0 : getCurrentPage() - 1;

        setCurrentPage(i);

        showPage(i);
    }

    @Override
    public Boolean atFirstPage() {
        return getCurrentPage() <= 0;
    }

    @Override
    public void saveToFile() {

    }

    @Override
    public void print() {

        // The PDF is rebuilt first, so the adapter prints the pages as they are now.
        createPdfFile();

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // The job name is a fixed prefix plus the time as year-month-day-hours:minutes:seconds.
        String jobName = "InSaneScannerDoc-" + getCurrentTimeStamp();

        printManager.print(jobName, new InsaneScannerPrintDocumentAdapter(
                        getPdfFile()),
                null);
    }

    public String getCurrentTimeStamp(){
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());
    }

    @Override
    public void flipPage() {
        Matrix matrix = new Matrix();
        matrix.setRotate(180);
        Bitmap origBitmap = pages.get(getCurrentPage());
        // get returns null for an empty document, so a flip then does nothing.
        if (origBitmap != null) {
            // A 180-degree rotation turns the page upside down; createBitmap with the matrix keeps
            // its width and height.
            Bitmap flipped = Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.getWidth(), origBitmap.getHeight(), matrix, true);
            pages.set(getCurrentPage(), flipped);

            showPage(pages.getCurrentPage());
        }
    }

    @Override
    public void deletePage() {
        pages.remove(getCurrentPage());
        // remove has already moved the current index back one, or left it at 0, and that page is
        // shown; an empty document shows the blank page.
        showPage(pages.getCurrentPage());

        //Check for empty doc
        StateManager.getInstance().checkForEmptyDocument(getNumberOfPages());
    }

    @Override
    public void close() {
        pages.clear();

        //Check for empty doc
        StateManager.getInstance().checkForEmptyDocument(0);
    }

    private TextView getPageInfoView() {
        // context must be the Activity whose layout holds pageInfoTextView, because both the cast
        // and the lookup depend on it.
        TextView pageInfoText =  ((Activity)context).findViewById(R.id.pageInfoTextView);
        // The typeface supplies the icon glyphs used in the page-info string.
        pageInfoText.setTypeface(FontCache.get("ionicons.ttf", context));
        pageInfoText.setVisibility(View.VISIBLE);

        return pageInfoText;
    }
    
    @Override
    public void displayPageInfo() {
        // With one page or none, the indicator is hidden.
        if (pages.size() > 1) {
            getPageInfoView().setVisibility(View.VISIBLE);
            getPageInfoView().setText(createPageInfoString());
        } else {
            getPageInfoView().setVisibility(View.GONE);
        }
    }

    /*
    * Create the page info string: one icon per page, the current page shown with a different icon.
    */
    private String createPageInfoString() {
        String infoString = "";
        for (int i = 0; i < pages.size(); i++) {
            infoString += i == getCurrentPage() ? "\uf400" : "\uf401";
            // i is always below size here, so every icon, including the last, is followed by a
            // space.
            infoString += i < pages.size() ? " " : "";
        }

        return infoString;
    }

    public int getNumberOfPages() {
        return pages.size();
    }
}
