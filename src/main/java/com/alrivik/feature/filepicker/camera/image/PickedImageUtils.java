package com.alrivik.feature.filepicker.camera.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheItem.CacheEntry;
import com.alrivik.business.stat.StatContext;
import com.alrivik.feature.study.edit.pdfexport.ExportSnapshot;
import com.alrivik.feature.study.edit.pdfexport.PicturesPdfExporter;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryOpenParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.scan.model.PaperPageNode;
import app.translation.OcrTranslateTaskManager;
import app.translation.TranslationMessage;
import messaging.MessageBus;
import scanloading.ImageConvertData;
import scansession.ScanSession;

/**
 * Hands images picked from the album (or named by a deep link) to the camera tools.
 */
public class PickedImageUtils {

    /**
     * Opens the translate window on the picked images: at most maxCount of them become pages of a
     * translate task in the languages srcLang to toLang, and entry travels as the window's text.
     */
    public static void openTranslate(List<PickedImageInfo> images, int maxCount, String entry,
                                     String srcLang, String toLang) {
        OcrTranslateTaskManager taskManager = new OcrTranslateTaskManager("new_ocrtranslate");
        taskManager.setLanguages(srcLang, toLang);
        int count = images == null ? 0 : Math.min(images.size(), maxCount);
        for (int i = 0; i < count; i++) {
            PaperPageNode pageNode = new PaperPageNode(images.get(i).getPath());
            pageNode.setIndex(i);
            taskManager.addPage(pageNode);
        }
        TranslationMessage message = new TranslationMessage().setOptions(taskManager);
        message.setText(entry);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_TRANSLATE_WINDOW, 0, 0, message);
    }

    /** Where the pictures handed on next come from (the deep link's path or source). */
    private static String source;

    public static void setSource(String value) {
        source = value;
    }

    public static String getSource() {
        return source;
    }

    /**
     * What the current deep-link export was started with (CameraDeeplinkHandler hands its entry to
     * ExportParamsObserver, which records it here before any export route runs).
     */
    private static String exportPath;

    public static void setExportPath(String path) {
        exportPath = path;
    }

    public static String getExportPath() {
        return exportPath;
    }

    /** Hears whether the pictures were handed on, for the exports started without a callback of their own. */
    private static ValueCallback<Boolean> callback;

    public static void setCallback(ValueCallback<Boolean> value) {
        callback = value;
    }

    /** Starts over for pictures handed on from the given source: no deep-link export is pending. */
    public static void reset(String value) {
        source = value;
        exportPath = null;
    }

    /**
     * Converts the cached images (at most maxCount of them) to targetType ("word" ...) in the image
     * convert loading window. Entries without a file are left out.
     */
    public static void startConversion(List<CacheEntry> entries, String targetType, int maxCount) {
        sendConvert(collectPaths(entries, maxCount, CacheEntry::getPath), targetType, maxCount, null, source, null);
    }

    /**
     * Opens shared or picked pictures (at most maxCount) in the image convert loading window for
     * targetType ("word", "pictureword", "eraser" ...), as startConversion does for album entries.
     */
    public static void openPictures(List<? extends CacheEntry2> entries, String targetType, int maxCount) {
        sendConvert(collectPaths(entries, maxCount, CacheEntry2::getPath), targetType, maxCount, null, source, null);
    }

    /** Counts an opening of the app with shared or picked pictures, under the given event. */
    public static void logOpenApp(String event) {
        HashMap<String, String> args = new HashMap<>();
        args.put("ev_ct", "visual");
        StatContext.trackEvent(null, 19999, event, null, args);
    }

    /**
     * Exports the images to one PDF named title, through the picture PDF exporter (login and
     * export rights are checked there). Entries without a file are left out.
     */
    public static void exportPdf(List<? extends CacheEntry2> images, String title, ExportSnapshot snapshot) {
        List<String> paths = collectPaths(images, Integer.MAX_VALUE, CacheEntry2::getFilePath);
        new PicturesPdfExporter(false, title).startExport(paths, false, null);
    }

    /** Merges the images into one PDF named title, as exportPdf does. */
    public static void startMergeExport(List<? extends CacheEntry2> images, String title, ExportSnapshot snapshot) {
        exportPdf(images, title, snapshot);
    }

    /**
     * Hands picked or converted images (at most maxCount) to the camera tool named by targetType,
     * in the image convert loading window. The window is told where it was started from: the
     * entry, else the "entry" or "page_entry" of params, else the pending deep-link export path,
     * else the current source. The callback hears whether any image was handed on.
     */
    public static void startExport(List<? extends CacheEntry2> images, String targetType, int maxCount,
                                   Map<String, ?> params, String entry, ValueCallback<Boolean> callback) {
        List<String> paths = collectPaths(images, maxCount,
                (CacheEntry2 image) -> !TextUtils.isEmpty(image.getFilePath()) ? image.getFilePath() : image.getPath());
        sendConvert(paths, targetType, maxCount, params, entry, callback);
    }

    /**
     * Hands the pages of a finished conversion on, as startExport does; a maxCount of 0 (no limit
     * asked) takes all of them.
     */
    public static void openResult(List<? extends CacheEntry2> images, String targetType, int maxCount,
                                  Map<String, ?> params, String entry, ValueCallback<Boolean> callback) {
        int count = maxCount > 0 ? maxCount : (images == null ? 0 : images.size());
        startExport(images, targetType, count, params, entry, callback);
    }

    /**
     * Opens the eraser on one cached image, as startExport does for a camera tool; entry names
     * where it was started from.
     */
    public static void openEditor(CacheEntry2 image, String entry) {
        startExport(Collections.singletonList(image), "eraser", 1, null, entry, null);
    }

    /** Shows the picture at path in the gallery, opened at it. */
    public static void showPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        ArrayList<GalleryItem> items = new ArrayList<>();
        items.add(new GalleryItem(null, path, GalleryItem.Type.IMAGE));
        GalleryOpenParams params = new GalleryOpenParams(items);
        params.setIndex(0);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY, 0, 0, params);
    }

    /**
     * Opens the scan tool named by scanType ("scan_document" ...) on the cached entries, as
     * startExport does for a camera tool; the session is the scan session the caller started.
     */
    public static void openScan(List<? extends CacheEntry2> entries, String scanType, ScanSession session) {
        startExport(entries, scanType, entries == null ? 0 : entries.size(), null, null, null);
    }

    /**
     * Opens the picked images (at most maxCount) for targetType ("pdf" ...) as startExport does
     * for cached entries; pickMore is kept for the picker and changes nothing here.
     */
    public static void openCyleRioFromResults(List<PickedImageInfo> images, String targetType, int maxCount,
                                              boolean pickMore, Map<String, ?> extras, ValueCallback<Boolean> callback) {
        sendConvert(collectPaths(images, maxCount, PickedImageInfo::getPath), targetType, maxCount, extras, null, callback);
    }

    /** The paths of the items that name a file, at most maxCount of them, in order. */
    private static <T> List<String> collectPaths(List<? extends T> items, int maxCount, Function<T, String> pathOf) {
        List<String> paths = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                String path = item == null ? null : pathOf.apply(item);
                if (!TextUtils.isEmpty(path) && paths.size() < maxCount) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    private static void sendConvert(List<String> paths, String targetType, int maxCount, Map<String, ?> params,
                                    String entry, ValueCallback<Boolean> callback) {
        String from = entry;
        if (TextUtils.isEmpty(from) && params != null) {
            Object value = params.get("entry");
            if (value == null) {
                value = params.get("page_entry");
            }
            from = value != null ? value.toString() : null;
        }
        if (TextUtils.isEmpty(from)) {
            from = exportPath != null ? exportPath : source;
        }
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_IMAGE_CONVERT_LOADING, 0, 0,
                new ImageConvertData(paths, targetType, maxCount, from));
        ValueCallback<Boolean> listener = callback != null ? callback : PickedImageUtils.callback;
        if (listener != null) {
            listener.onReceiveValue(!paths.isEmpty());
        }
    }
}
