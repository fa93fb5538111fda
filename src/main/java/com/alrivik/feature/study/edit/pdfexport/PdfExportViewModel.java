/*
 * Holds the state behind the PDF export preview: the page list built from the input image paths,
 * the PDF settings, the file name, the loading and compress-tip flags, and many one-shot event
 * channels that the presenter and views observe. Each page carries sign strokes; updateSelection
 * fills them by page index, and release and recycleBitmaps free their bitmaps. rotateImage writes
 * rotated copies of page images to temp files and remembers them in a concurrent cache keyed by
 * path and rotation, which getRotatedPath reads back. How often the compress tip appears is
 * limited by a counter and a timestamp kept in SettingFlags. bind must be called with a lifecycle
 * owner before dismiss events can mark a refresh as pending.
 */
package com.alrivik.feature.study.edit.pdfexport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.alrivik.brivanix.utils.BitmapSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.edit.config.SignStroke;

import util.StringUtils2;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import pdfpage.PdfPreviewPage;

import app.files.FileUtils2;

import app.signedit.handlers.SignPage;

import java.util.ArrayList;
import java.util.List;

public class PdfExportViewModel {
    /**
     * The compress tip is shown at most this many times; checkCompressAllowed stops once the
     * stored count reaches 3.
     */
    private static final int compressCount = 3;
    /**
     * The minimum gap between tip showings: 20 * 60 * 60 * 1000 = 72,000,000 ms, which is 20
     * hours.
     */
    private static final long compressInterval = 20 * 60 * 60 * 1000L;
    /**
     * Suffix for the SettingFlags keys, giving pdf_preview_show_count_compress and
     * pdf_preview_show_time_compress.
     */
    private static final String compressType = "compress";
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> compressEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> pageEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> saveEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> pageRemovedEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> rotateEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> sizeChangedEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> selectEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> clickEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> deleteEvents = new liveevent.ClickCallback<>();
    private final MutableLiveData<String> titleLiveData = new MutableLiveData<>();
    /** The loading text shown over the preview while an export runs; null hides the loading. */
    private final MutableLiveData<String> loadingText = new MutableLiveData<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> transitionEvents;
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> refreshEvents = new liveevent.ClickCallback<>();
    /**
     * True while the compress tip is shown; it starts false, checkCompressAllowed turns it on and
     * stopCompress turns it off.
     */
    private final MutableLiveData<Boolean> compressing = new MutableLiveData<>(false);
    private final liveevent.ClickCallback<Boolean> boolEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> exportEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> scrollEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> dismissEvents = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<String> pathEvents;
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> loadEvents;
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> doneEvents;
    private final MutableLiveData<Boolean> autoCompress;
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> previewEvents;
    private final liveevent.ClickCallback<CameraEventHub> settingsEvents;
    /**
     * Starts as the page id from the params.
     */
    private final MutableLiveData<String> fileName;
    private LifecycleOwner owner;
    /**
     * Set to true only by updateConfig, when the new settings serialize differently from the
     * current ones; it goes back to false only through setConfigChanged.
     */
    private boolean configChanged = false;
    private MutableLiveData<Integer> pageCount;
    private MutableLiveData<PDFSettingConfig> settingConfig;
    private MutableLiveData<Boolean> fromExport;
    private final MutableLiveData<List<PdfPreviewPage>> pages;
    /**
     * Set to true by the dismissEvents observer registered in bind; it is cleared only through
     * setRefreshPending.
     */
    private boolean refreshPending = false;
    private boolean keepAspect = false;
    private boolean fitToPage = false;
    /**
     * Maps a source path plus the exact rotation value to the file holding that rotated image; as
     * a ConcurrentHashMap it needs no outside locking for puts from rotateImage and reads from
     * getRotatedPath.
     */
    private final ConcurrentHashMap<CacheKey, String> rotationCache = new ConcurrentHashMap<>();


    // The preview window's clicks and states the presenter observes.
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> backClickEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> exportClickEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> editClickEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> onlineShareEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> shareClickEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> exportPreviewEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> loginStateEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> allToolsLongClickEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> allToolsClickEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> shareFilesEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> shareOnlineEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> toolActionEvent = new liveevent.ClickCallback<>();
    private final liveevent.ClickCallback<CameraEventHub.StudyMainEvent> moreActionEvent = new liveevent.ClickCallback<>();
    /** Whether the user is a member now (the watermark guide posts it when it closes). */
    private final MutableLiveData<Boolean> vipState = new MutableLiveData<>();
    // What changed in the PDF since the last export (cleared after each export).
    private boolean signChanged = false;
    private boolean waterMarkChanged = false;
    private boolean compressChanged = false;

    /**
     * pfs seeds fromExport, and a null pdfSetting falls back to the default PDF setting config.
     */
    public PdfExportViewModel(PdfExportParams params, PDFSettingConfig pdfSetting, boolean pfs) {
        fromExport = new MutableLiveData<>(pfs);
        pageCount = new MutableLiveData<>(0);
        loadEvents = new liveevent.ClickCallback<>();
        transitionEvents = new liveevent.ClickCallback<>();
        doneEvents = new liveevent.ClickCallback<>();
        previewEvents = new liveevent.ClickCallback<>();
        settingsEvents = new liveevent.ClickCallback<>();
        if (pdfSetting == null) {
            settingConfig = new MutableLiveData<>(PDFSettingConfig.getDefaultPDFSettingConfig());
        } else {
            settingConfig = new MutableLiveData<>(pdfSetting);
        }
        pages = new MutableLiveData<>();
        List<PdfPreviewPage> list = new ArrayList<>();
        // Each input image becomes one page whose source path and current image path both start as
        // that file, so the order of getImagePaths is the page order.
        for (String file : params.getImagePaths()) {
            PdfPreviewPage param = new PdfPreviewPage();
            param.setSourcePath(file);
            param.setImagePath(file);
            list.add(param);
        }
        pages.setValue(list);
        // The tip check runs through ThreadManager.execute, which is why checkCompressAllowed uses
        // postValue, which LiveData allows from any thread, instead of setValue.
        ThreadManager.execute(()-> checkCompressAllowed(this));
        fileName = new MutableLiveData<>(params.getPageId());
        pathEvents = new liveevent.ClickCallback<>();
        // Any non-zero quality, positive or negative, turns auto compress on; only 0 leaves it
        // off.
        boolean aBoolean = params.getQuality() != 0;
        if (aBoolean) {
            autoCompress = new MutableLiveData<>(true);
        } else {
            autoCompress = new MutableLiveData<>(false);
        }
    }

    public MutableLiveData<String> getLoadingText() {
        return loadingText;
    }

    public MutableLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getDismissEvents() {
        return dismissEvents;
    }

    /**
     * Returns the total number of sign strokes over all pages, not the number of pages: two pages
     * with 3 and 2 strokes give 5. A null page list or null stroke list adds nothing, so an empty
     * preview gives 0.
     */
    public int countPages() {
        int count = 0;
        List<PdfPreviewPage> pageList = pages.getValue();
        if (pageList != null) {
            for (PdfPreviewPage page : pageList) {
                List<SignStroke> strokes = page.getStrokesLiveData().getValue();
                if (strokes != null) {
                    count += strokes.size();
                }
            }
        }
        return count;
    }

    public MutableLiveData<Boolean> getCompressing() {
        return compressing;
    }

    public liveevent.ClickCallback<String> getPathEvents() {
        return pathEvents;
    }

    public MutableLiveData<Boolean> getFromExport() {
        return fromExport;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getPreviewEvents() {
        return previewEvents;
    }

    public MutableLiveData<List<PdfPreviewPage>> getPages() {
        return pages;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getCompressEvents() {
        return compressEvents;
    }

    public void stopCompress() {
        // compressing starts as Boolean.FALSE and only ever receives an autoboxed true, which is
        // the cached Boolean.TRUE, so this identity test matches a shown tip. Adding 3 on top of
        // the 1 counted when the tip was shown lifts the stored count to at least 4, past
        // compressCount. setValue must run on the main thread.
        if (compressing.getValue() == Boolean.TRUE) {
            compressing.setValue(false);
            // Counts as the maximum number of showings, so the tip is not shown again
            incrementCount(compressType, 3);
        }
    }

    public boolean getKeepAspect() {
        return keepAspect;
    }

    public boolean getConfigChanged() {
        return configChanged;
    }

    public boolean getRefreshPending() {
        return refreshPending;
    }

    public boolean getFitToPage() {
        return fitToPage;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getBackClickEvent() {
        return backClickEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getExportClickEvent() {
        return exportClickEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getEditClickEvent() {
        return editClickEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getOnlineShareEvent() {
        return onlineShareEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getShareClickEvent() {
        return shareClickEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getExportPreviewEvent() {
        return exportPreviewEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getLoginStateEvent() {
        return loginStateEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getAllToolsLongClickEvent() {
        return allToolsLongClickEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getAllToolsClickEvent() {
        return allToolsClickEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getShareFilesEvent() {
        return shareFilesEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getShareOnlineEvent() {
        return shareOnlineEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getToolActionEvent() {
        return toolActionEvent;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getMoreActionEvent() {
        return moreActionEvent;
    }

    public MutableLiveData<Boolean> getVipState() {
        return vipState;
    }

    public boolean isSignChanged() {
        return signChanged;
    }

    public void setSignChanged(boolean signChanged) {
        this.signChanged = signChanged;
    }

    public boolean isWaterMarkChanged() {
        return waterMarkChanged;
    }

    public void setWaterMarkChanged(boolean waterMarkChanged) {
        this.waterMarkChanged = waterMarkChanged;
    }

    public boolean isCompressChanged() {
        return compressChanged;
    }

    public void setCompressChanged(boolean compressChanged) {
        this.compressChanged = compressChanged;
    }

    /**
     * Called when the preview window is destroyed: frees the sign stroke bitmaps and forgets the
     * rotated images.
     */
    public void release() {
        // Once the cache is cleared, getRotatedPath returns null for every key until rotateImage
        // runs again.
        recycleBitmaps();
        rotationCache.clear();
    }

    public void recycleBitmaps() {
        // Each non-null stroke bitmap is recycled and then set to null on its stroke, so later
        // code sees null rather than a recycled bitmap. A second call finds only nulls and does
        // nothing.
        List<PdfPreviewPage> pageList = pages.getValue();
        if (pageList != null) {
            for (PdfPreviewPage page : pageList) {
                List<SignStroke> strokes = page.getStrokesLiveData().getValue();
                if (strokes != null) {
                    for (SignStroke stroke : strokes) {
                        if (stroke.getBitmap() != null) {
                            stroke.getBitmap().recycle();
                            stroke.setBitmap(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Must be called before updateSelection for the dismiss event it posts to set refreshPending;
     * the observer is registered against the given owner.
     */
    public void bind(LifecycleOwner owner) {
        this.owner = owner;
        dismissEvents.observeEvent(owner, event -> refreshPending = true);
    }

    public void updateConfig(PDFSettingConfig config) {
        // Settings are compared by their fastjson serialization, so two distinct objects with the
        // same field values count as unchanged.
        String newConfig = JSON.toJSONString(config);
        String oldConfig = JSON.toJSONString(settingConfig.getValue());
        if (!StringUtils2.isEqual(newConfig, oldConfig)) {
            configChanged = true;
        }
        // postValue delivers the config later on the main thread, so getSettingConfig().getValue()
        // may still return the old config right after this call.
        settingConfig.postValue(config);
    }

    public void setConfigChanged(boolean b) {
        configChanged = b;
    }

    /**
     * Returns this so the layout flags can be chained, as in
     * setKeepAspect(true).setFitToPage(false).
     */
    public PdfExportViewModel setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
        return this;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public PdfExportViewModel setFitToPage(boolean fitToPage) {
        this.fitToPage = fitToPage;
        return this;
    }

    public void updateSelection(List<SignPage> pages) {
        // pgs is the list the constructor built, and this method relies on it being set.
        List<PdfPreviewPage> pgs = getPages().getValue();
        // A null selection clears the strokes on every page and, unlike the other branch, posts no
        // dismiss event.
        if (pages == null) {
            for (PdfPreviewPage page : pgs) {
                page.getStrokesLiveData().setValue(null);
            }
        } else {
            // Pages are matched by page index: each SignPage overwrites the strokes of every
            // preview page with the same index, and an index with no match is skipped. An empty
            // list changes no strokes but still posts the dismiss event. Because these use
            // setValue, this must run on the main thread.
            for (SignPage page : pages) {
                for (PdfPreviewPage param : pgs) {
                    if (page.getPageIndex() == param.getPageIndex()) {
                        param.getStrokesLiveData().setValue(page.getStrokes());
                    }
                }
            }
            // Lets the observer registered in bind set refreshPending.
            getDismissEvents().postEvent(null);
        }
    }

    /**
     * Returns a path to the image at path turned by rotation degrees, or null on failure, and
     * records each non-null result in rotationCache under the exact path and rotation given.
     */
    public String rotateImage(Bitmap bitmap, String path, int rotation) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Any multiple of 360, such as 0, 360 or -720, needs no new file, so the source path is
        // cached and returned as is; -90 gives -90 % 360 = -90 and is rotated.
        if (rotation % 360 == 0) {
            rotationCache.put(new CacheKey(path, rotation), path);
            return path;
        }
        String output;
        Bitmap sourceBitmap;
        // A supplied bitmap is used as the source; a null or recycled one is replaced by decoding
        // path, and a failed decode returns null.
        if (bitmap == null || bitmap.isRecycled()) {
            sourceBitmap = BitmapFactory.decodeFile(path);
        } else {
            sourceBitmap = bitmap;
        }
        if (sourceBitmap == null) {
            return null;
        }
        TempImageSaver filewriter = TempImageSaver.getInstance("doc_detect");
        output = filewriter.generateTempPath();
        Matrix matrix = new Matrix();
        // Turning a 400x300 bitmap by 90 degrees gives 300x400; the final true argument asks for
        // filtered sampling.
        matrix.postRotate(rotation);
        Bitmap bmp = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        if (bmp == null) {
            return null;
        }
        // The rotated copy is saved at factor 1.0f and then recycled, since only the file is kept;
        // the source bitmap is not recycled here.
        BitmapSaver.save(bmp, output, 1.0f);
        bmp.recycle();
        // The result is cached only if the file exists, so a failed save returns null and leaves
        // any earlier entry for this key untouched.
        if (FileUtils2.isPathExists(output)) {
            rotationCache.put(new CacheKey(path, rotation), output);
            return output;
        } else {
            return null;
        }
    }

    /**
     * Returns null unless rotateImage succeeded for this path and this exact rotation; keys for 90
     * and 450 differ even though the images match.
     */
    public String getRotatedPath(@NonNull CacheKey key) {
        return rotationCache.get(key);
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getTransitionEvents() {
        return transitionEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getSizeChangedEvents() {
        return sizeChangedEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getRefreshEvents() {
        return refreshEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getPageEvents() {
        return pageEvents;
    }

    public String getFileName() {
        return fileName.getValue();
    }

    public MutableLiveData<String> getFileNameLiveData() {
        return fileName;
    }

    public MutableLiveData<Boolean> getAutoCompress() {
        return autoCompress;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getSaveEvents() {
        return saveEvents;
    }

    public MutableLiveData<Integer> getPageCount() {
        return pageCount;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getLoadEvents() {
        return loadEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getDeleteEvents() {
        return deleteEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getPageRemovedEvents() {
        return pageRemovedEvents;
    }

    public MutableLiveData<PDFSettingConfig> getSettingConfig() {
        return settingConfig;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getExportEvents() {
        return exportEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getScrollEvents() {
        return scrollEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getRotateEvents() {
        return rotateEvents;
    }

    public liveevent.ClickCallback<CameraEventHub> getSettingsEvents() {
        return settingsEvents;
    }

    public liveevent.ClickCallback<Boolean> getBoolEvents() {
        return boolEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getDoneEvents() {
        return doneEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getClickEvents() {
        return clickEvents;
    }

    public liveevent.ClickCallback<CameraEventHub.StudyMainEvent> getSelectEvents() {
        return selectEvents;
    }

    /**
     * Per-type keys keep the count and the time of each tip apart in SettingFlags.
     */
    private static String buildCountKey(@NonNull String type) {
        return "pdf_preview_show_count_" + type;
    }

    private static String buildTimeKey(@NonNull String type) {
        return "pdf_preview_show_time_" + type;
    }

    // Shows the compress tip fewer than three times in all, and not again within 20 hours of the last showing.
    public static void checkCompressAllowed(PdfExportViewModel viewModel) {
        // Both values default to 0 when they have never been written.
        int count = SettingFlags.getInt(buildCountKey(compressType), 0);
        long lastTime = SettingFlags.getLong(buildTimeKey(compressType), 0L);
        // The time test passes when no showing was stored (0), when the stored time is not in the
        // past (the clock moved back), or when at least 72,000,000 ms have passed; the count must
        // also be below 3. Example: count 1, last shown 21 hours ago, so the tip shows and the
        // count becomes 2.
        if ((lastTime >= System.currentTimeMillis() || lastTime <= 0 || System.currentTimeMillis() - lastTime >= compressInterval) && (count < compressCount)) {
            // The count and time are stored before the flag is posted, so the showing is recorded
            // whether or not a view is observing.
            viewModel.incrementCount(compressType, 1);
            viewModel.compressing.postValue(true);
        }
    }

    /**
     * Adds increment to the stored count and stamps the current time. Both callers pass
     * compressType; checkCompressAllowed adds 1 and stopCompress adds 3.
     */
    private void incrementCount(@NonNull String type, int increment) {
        int count = SettingFlags.getInt(buildCountKey(type), 0);
        count += increment;
        SettingFlags.setInt(buildCountKey(type), count);
        SettingFlags.setLong(buildTimeKey(type), System.currentTimeMillis());
    }

    /**
     * Key for rotationCache: two keys are equal when both the path string and the exact rotation
     * match, and a null path is allowed.
     */
    public static class CacheKey {
        private final int rotation;
        private final String path;

        public CacheKey(String path, int rotation) {
            this.rotation = rotation;
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CacheKey)) return false;
            CacheKey r = (CacheKey) o;
            return rotation == r.rotation && Objects.equals(path, r.path);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys land in the same map
            // slot.
            return Objects.hash(rotation, path);
        }
    }
}
