package com.alrivik.office.pdf;

import android.app.Activity;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.List;

/**
 * The PDF module: the document viewer and the page tools (page counts, thumbnails, pages as
 * images). Given by PdfModuleManager, as the installed module or its legacy stand-in.
 */
public interface IPDFViewerModule {

    /** Starts the viewer's engine ahead of the first document. */
    void preInitCore();

    /** A viewer of the document in intent, or null when this module has no viewer. */
    AbsPDFViewerWrapper createPDFViewerWrapper(Activity activity, Intent intent, AbsPDFViewerWrapper.WrapperCallback callback);

    /** A page of the file as a JPEG of at most w x h pixels, or null. */
    byte[] getPDFPageThumbnailData(String filePath, int pageIndex, int w, int h);

    /**
     * Renders every page of the file into saveDir and gives the image paths in page order.
     * minSide: the least length of a page's shorter side; maxSide: the most length of its longer
     * side (ignored for originals); pageTimeoutMs: how long one page may take; countHolder (may
     * be null) hears the number of pages done after each.
     */
    List<String> getImageFromPdf(String filePath, String saveDir, long minSide, int maxSide, boolean isOriginal,
                                 long pageTimeoutMs, ValueCallback<Integer> countHolder);

    int getPDFPageCount(ParcelFileDescriptor descriptor);

    int getPDFPageCount(String filePath);

    /** The page count; stats (may be null) gets details of how it was read. */
    int getPDFPageCount(String filePath, HashMap<String, String> stats);
}
