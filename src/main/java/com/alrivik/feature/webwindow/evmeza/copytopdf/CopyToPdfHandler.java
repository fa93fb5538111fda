/*
 * Turns copied page text into a PDF and opens it. start moves the work to a background thread.
 * writePdf lays the text, with the source address first, into a StaticLayout of the page's inner
 * width and slices it into A4 pages without splitting a line. The file's path then goes back to
 * the UI thread for the document viewer. Nothing is opened when the content is empty or writing
 * fails.
 */
package com.alrivik.feature.webwindow.evmeza.copytopdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * Saves text copied from a web page as a PDF (A4 pages, the source address on top) in the app's
 * documents folder, then opens it in the document viewer.
 */
public class CopyToPdfHandler {

    /**
     * These are A4 dimensions in PDF points (1/72 inch), with a 48-point margin on every side.
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 48;

    private final String content;
    private final String pageUrl;
    private final String referrer;
    private final String menuTypeName;
    private final WindowManager2 windowManager;

    public CopyToPdfHandler(String content, String pageUrl, String referrer, String menuTypeName, WindowManager2 windowManager) {
        this.content = content;
        this.pageUrl = pageUrl;
        this.referrer = referrer;
        this.menuTypeName = menuTypeName;
        this.windowManager = windowManager;
    }

    /** Writes the PDF off the main thread and opens it when done. */
    public void start() {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Writing runs off the UI thread. openDocument is posted back to the UI thread, and only
        // for a file that was written.
        ThreadManager.execute(() -> {
            File file = writePdf();
            if (file != null) {
                ThreadManager.runOnUiThread(() ->
                        JSApiDocumentHandler.openDocument(file.getAbsolutePath(), bizName(), 2, null, false));
            }
        });
    }

    /**
     * For example, menu type "share" gives "copy_to_pdf_share", and no menu type gives
     * "copy_to_pdf".
     */
    private String bizName() {
        return TextUtils.isEmpty(menuTypeName) ? "copy_to_pdf" : "copy_to_pdf_" + menuTypeName;
    }

    private File writePdf() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        // This is null when external storage is unavailable, and then the app's internal files
        // folder is used instead.
        File dir = context.getExternalFilesDir("documents");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "documents");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
        File file = new File(dir, "copy_" + stamp + ".pdf");

        StringBuilder text = new StringBuilder();
        // The page address comes first and the referrer is the fallback. With neither, the text
        // starts directly with the content.
        String source = !TextUtils.isEmpty(pageUrl) ? pageUrl : referrer;
        if (!TextUtils.isEmpty(source)) {
            text.append(source).append("\n\n");
        }
        text.append(content);

        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(12f);
        // The text width is 595 - 2 * 48 = 499 points.
        int width = PAGE_WIDTH - 2 * MARGIN;
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();

        PdfDocument document = new PdfDocument();
        try {
            // Each page holds 842 - 96 = 746 points of text.
            int pageContentHeight = PAGE_HEIGHT - 2 * MARGIN;
            int line = 0;
            int pageNumber = 1;
            while (line < layout.getLineCount()) {
                int top = layout.getLineTop(line);
                // Finds the line at the page's lower edge. If that line would cross the edge it
                // moves to the next page, unless it is the page's first line, so a line taller
                // than a page still advances.
                int lastLine = layout.getLineForVertical(top + pageContentHeight);
                if (layout.getLineBottom(lastLine) > top + pageContentHeight && lastLine > line) {
                    lastLine--;
                }
                int bottom = layout.getLineBottom(lastLine);
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create());
                Canvas canvas = page.getCanvas();
                canvas.save();
                // Shifts the layout so the line at top lands at the margin. The clip, in layout
                // coordinates, hides the lines that belong to the pages before and after.
                canvas.translate(MARGIN, MARGIN - top);
                canvas.clipRect(0, top, width, bottom);
                layout.draw(canvas);
                canvas.restore();
                document.finishPage(page);
                line = lastLine + 1;
                pageNumber++;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        } finally {
            // Closing frees the document's pages whether writing succeeded or not.
            document.close();
        }
    }

    public WindowManager2 getWindowManager() {
        return windowManager;
    }
}
