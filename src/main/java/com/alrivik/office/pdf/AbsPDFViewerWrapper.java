package com.alrivik.office.pdf;

import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import org.json.JSONObject;

import java.util.Map;

/**
 * The document viewer that a PDF module gives the PDF window ({@link IPDFViewerModule
 * #createPDFViewerWrapper}): a view the window adds as a layer, driven by the window's life cycle
 * and by the events of the page embedded in the window. The module's engine carries it out.
 */
public abstract class AbsPDFViewerWrapper extends FrameLayout {

    /** What the viewer reports to the window that holds it. */
    public interface WrapperCallback {

        /** The way to the page the viewer is embedded in. */
        PDFWebEmbedBridge getPDFWebEmbedBridge();

        /** What the embedded page already knows of the document (its prefetched file info), or null. */
        BackupDeviceModel getPreviewFileInfo();
    }

    /** Set once {@link #onDestroy()} has run; the window then drives the viewer no more. */
    public boolean mHasDestroy;

    protected final WrapperCallback mCallback;

    protected AbsPDFViewerWrapper(Context context, WrapperCallback callback) {
        super(context);
        mCallback = callback;
    }

    // ---- life cycle, as the window's ----

    public abstract void onCreate();

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    /** Releases the document; sets {@link #mHasDestroy}. */
    public void onDestroy() {
        mHasDestroy = true;
        releaseReader();
    }

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    /** True when the viewer took the back key itself (closing a panel of its own). */
    public abstract boolean handleBackKey();

    // ---- layout ----

    /** Puts the mask view over the document again after a change of the window insets. */
    public abstract void attachMaskView();

    /** Lays the document out again for the viewer's new size. */
    public abstract void relayoutReader();

    /** The window's own layout changed around the viewer. */
    public abstract void onReaderLayoutChanged();

    /** Closes the document shown, before another is opened in the same viewer. */
    public abstract void releaseReader();

    // ---- the embedded page ----

    /** An event of the page embedded in the window (data its arguments); the answer goes to callback. */
    public abstract void handleEmbedWebViewEvent(String event, JSONObject data, ValueCallback<String> callback);

    // ---- the document ----

    /** The page pageIndex of the document docId drawn at width x height, as image bytes; null when it cannot. */
    public abstract byte[] getDocumentThumbnailData(String docId, int pageIndex, int width, int height);

    /** Where an image exported from the document at path is written. */
    public String generateExportCacheFilePath(Context context, String path) {
        java.io.File dir = new java.io.File(context.getCacheDir(), "pdf_export");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = new java.io.File(path).getName();
        return new java.io.File(dir, System.currentTimeMillis() + "_" + name).getAbsolutePath();
    }

    /** Arguments of the document for the window's statistics. */
    public abstract Map<String, String> getBizStatArgs();

    /** Whether the engine was started ahead of the document (preInitCore). */
    public abstract boolean isUsePreload();

    /** Whether the document has been parsed. */
    public abstract boolean isDocParsed();

    /** What the engine tells of the document (pages, size …), for the load report. */
    public abstract String getDocumentInfo();

    /** The state of the viewer, for the load report. */
    public abstract String getReaderState();
}
