package com.alrivik.feature.study.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickParams;
import com.alrivik.feature.study.share.pdfpick.PdfImagePickType;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import appcontext.AppContextHolder;
import messaging.MessageBus;

/**
 * The PDF tools that other apps reach through the app's PDF entries (their "alias" comes in the
 * "META DATA" bundle) or through a deeplink with "pdf_alias": the PDF is copied in when it comes
 * from another app, its pages are drawn into pictures off the main thread, and the picture pick
 * window opens for the tool the alias names (pictures, one long picture, or a free pick), marked
 * as external.
 */
public final class MeltaBexPdfIntentHelper {

    /** The values that the events of an external PDF session carry. */
    public static final class Params {
        /** The "source" of the events of a session started from another app. */
        public static final String SOURCE = "external_pdf";

        private Params() {
        }
    }

    /** Where an external PDF session came from. */
    public static final class Source {
        /** The scanner's PDF tool entries. */
        public static final String SCAN_KING = "scan_king";

        private Source() {
        }
    }

    public static final String ALIAS_PDF_TO_IMAGE = "pdf_tools_to_image";
    public static final String ALIAS_PDF_TO_LONG_IMAGE = "pdf_tools_to_long_image";
    public static final String ALIAS_PDF_PICK_IMAGE = "pdf_tools_pick_image";

    private static final List<String> ALIASES = Arrays.asList(
            ALIAS_PDF_TO_IMAGE, ALIAS_PDF_TO_LONG_IMAGE, ALIAS_PDF_PICK_IMAGE);

    private static final String ENTRY_EXTERNAL = "external_pdf_tools";
    /** Width in pixels of the drawn pages. */
    private static final int PAGE_WIDTH = 1080;
    /** Pages drawn at most, so that a huge file cannot fill the storage. */
    private static final int MAX_PAGES = 200;

    private MeltaBexPdfIntentHelper() {
    }

    /** Whether the alias names one of the PDF tools. */
    public static boolean isValidAlias(String alias) {
        return !TextUtils.isEmpty(alias) && ALIASES.contains(alias);
    }

    public static String getDefaultSource() {
        return Source.SCAN_KING;
    }

    /** The file name of the path without its folder and extension ("" for none). */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The title of the results made from the PDF: its file name. */
    public static String buildTitle(String path) {
        return getFileName(path);
    }

    /** Whether the entry's meta-data names a PDF tool (the start then goes to {@link #openExternalPdf(Intent)}). */
    public static boolean isPdfToolEntry(Bundle entryMetaData) {
        return entryMetaData != null && isValidAlias(entryMetaData.getString("alias"));
    }

    /**
     * Opens the PDF that another app handed over (its data, or the stream it shared) in the tool
     * that the entry's alias names. The file is copied into the app's cache first.
     */
    public static void openExternalPdf(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle metaData = intent.getBundleExtra("META DATA");
        final String alias = metaData != null ? metaData.getString("alias") : null;
        if (!isValidAlias(alias)) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null && Intent.ACTION_SEND.equals(intent.getAction())) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
        if (uri == null) {
            return;
        }
        final Uri source = uri;
        ThreadManager.execute(() -> {
            String path = copyToCache(source);
            if (path != null) {
                openPdf(path, alias, getDefaultSource(), ENTRY_EXTERNAL, null, null, null);
            }
        });
    }

    /**
     * Opens the PDF at the path in the tool that the alias names: its pages are drawn into
     * pictures off the main thread, then the pick window opens with them.
     *
     * @param fileName  the name shown for the file; the path's file name when null
     * @param sessionId the id of the session (its pictures' folder and its event); a new one when null
     * @param extra     values added to the session's event; may be null
     */
    public static void openPdf(final String path, final String alias, final String source, final String entry,
                               final String fileName, final String sessionId, final Map<String, String> extra) {
        if (TextUtils.isEmpty(path) || !isValidAlias(alias)) {
            return;
        }
        final String session = TextUtils.isEmpty(sessionId) ? UUID.randomUUID().toString() : sessionId;
        final String name = TextUtils.isEmpty(fileName) ? getFileName(path) : fileName;
        ThreadManager.execute(() -> {
            List<String> images = renderPages(path, session);
            HashMap<String, String> statParams = new HashMap<>();
            if (extra != null) {
                statParams.putAll(extra);
            }
            statParams.put("session_id", session);
            statParams.put("alias", alias);
            statParams.put("source", source == null ? "" : source);
            statParams.put("entry", entry == null ? "" : entry);
            statParams.put("page_count", String.valueOf(images.size()));
            statParams.put("result", images.isEmpty() ? "fail" : "success");
            StatAgent.onEvent("pdf_tools", "external_open", statParams);
            if (images.isEmpty()) {
                return;
            }
            final PdfImagePickParams params = new PdfImagePickParams()
                    .setFileName(name)
                    .setSourcePath(path)
                    .setImagePaths(images)
                    .setPickType(pickType(alias))
                    .setExternal(true)
                    .setScene(entry == null ? ENTRY_EXTERNAL : entry);
            ThreadManager.post(ThreadManager.THREAD_UI,
                    () -> MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_IMAGE_PICK, 0, 0, params));
        });
    }

    private static PdfImagePickType pickType(String alias) {
        if (ALIAS_PDF_TO_LONG_IMAGE.equals(alias)) {
            return PdfImagePickType.LONG_IMAGE;
        }
        if (ALIAS_PDF_PICK_IMAGE.equals(alias)) {
            return PdfImagePickType.PICK;
        }
        return PdfImagePickType.IMAGE;
    }

    /** Draws each page (at most {@link #MAX_PAGES}) into a JPEG in the cache; empty when the file can't be read. */
    private static List<String> renderPages(String path, String session) {
        List<String> images = new ArrayList<>();
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return images;
        }
        File dir = new File(context.getCacheDir(), "pdf_tools/" + session);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return images;
        }
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            int count = Math.min(renderer.getPageCount(), MAX_PAGES);
            for (int i = 0; i < count; i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    int width = PAGE_WIDTH;
                    int height = Math.max(1, (int) ((long) page.getHeight() * width / Math.max(1, page.getWidth())));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    File out = new File(dir, "page_" + (i + 1) + ".jpg");
                    try (OutputStream os = new FileOutputStream(out)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    }
                    bitmap.recycle();
                    images.add(out.getAbsolutePath());
                }
            }
        } catch (IOException | RuntimeException e) {
            images.clear();
        }
        return images;
    }

    /** Copies the content the URI points to into the app's cache; its path, or null. */
    private static String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = "document";
        }
        name = new File(name).getName();
        if (!name.toLowerCase().endsWith(".pdf")) {
            name = name + ".pdf";
        }
        File dir = new File(context.getCacheDir(), "pdf_tools");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File out = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
