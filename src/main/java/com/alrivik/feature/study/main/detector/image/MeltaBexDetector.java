/*
 * Classifies images as text or unknown through the WamaEngine "pic_have_word" module, and opens
 * image tools (eraser, word extraction, picture view) on local paths. detectText and
 * detectWhenReady start an ImageAlgoTask on a ThreadManager executor. DetectCallback maps the
 * engine result to a Classify, posts it to the UI thread, then destroys the module's executor. The
 * tool openers first register the image in the shared CacheManager cache through
 * createCacheEntries. The temp-file list, the path-to-entry map and the last callbacks belong to
 * each instance; initCostMillis is static and shared.
 */
package com.alrivik.feature.study.main.detector.image;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.lifecycle.LifecycleObserver;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.base.system.ScreenUtilHelper;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.WamaInitCallback;
import com.alrivik.feature.wama.callback.WamaResultCallback;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.cache.ImageSourceCacher;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeltaBexDetector implements LifecycleObserver, ImageDetector {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Milliseconds the engine took to initialise before the last detectWhenReady could run; it is
     * 0 when the engine was already initialised.
     */
    public static long initCostMillis;
    private ValueCallback<Classify> detectCallback;
    private ValueCallback<Classify> loadCallback;
    /**
     * Paths that onDestroy deletes; filled by addTempFile and registerEntry.
     */
    private List<String> tempFiles = new ArrayList();
    /**
     * Keyed by image path and valued by entry; read back by getEntry.
     */
    private Map<String, String> pathToEntry = new HashMap();

    private MeltaBexDetector() {
    }

    private List<CacheItem.CacheEntry> createCacheEntries(String imagePath) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            return (List) iSurgeon.surgeon$dispatch("12", new Object[]{this, imagePath});
        }
        ArrayList arrayList = new ArrayList();
        // Builds one cache entry keyed by the image path, with its data read from that path and
        // its creation time set to now; the same 600000 value goes to the constructor and to
        // setExpireTime. The entry is put in the shared cache and returned as the only list
        // element, so a caller's get(0) gets it.
        CacheItem.CacheEntry entry = new CacheItem.CacheEntry(600000L);
        entry.setData(ImageSourceCacher.fromPath(imagePath));
        entry.setCreateTime(System.currentTimeMillis());
        entry.setExpireTime(600000L);
        entry.setKey(imagePath);
        CacheManager.getInstance().getCache().put(entry);
        arrayList.add(entry);
        return arrayList;
    }

    public static MeltaBexDetector getInstance() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (MeltaBexDetector) iSurgeon.surgeon$dispatch("2", new Object[0]);
        }
        // Each call builds a new detector, so tempFiles, pathToEntry and the stored callbacks are
        // not shared between callers that call getInstance separately.
        return new MeltaBexDetector();
    }

    public static class DetectCallback implements WamaResultCallback {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Weak, so a callback no longer referenced elsewhere may be collected, and it then
         * receives nothing.
         */
        private WeakReference<ValueCallback<Classify>> callbackRef;

        public DetectCallback(WeakReference<ValueCallback<Classify>> callbackRef) {
            this.callbackRef = callbackRef;
        }

        @Override // com.alrivik.feature.wama.callback.WamaResultCallback
        public void onResult(String result_bean, Map<String, Object> paramsMap, Map<String, String> paramBundle) {
            WeakReference<ValueCallback<Classify>> weakReference = this.callbackRef;
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "1")) {
                iSurgeon.surgeon$dispatch("1", new Object[]{this, result_bean, paramsMap, paramBundle});
                return;
            }
            Objects.toString(paramsMap.get("cost"));
            Classify classify = Classify.UNKNOWN;
            try {
                // Only an Integer label equal to 1 gives TEXT. Label 1 yields TEXT; label 0 or a
                // missing label yields UNKNOWN; a null or non-Integer label throws, is caught, and
                // also yields UNKNOWN.
                if (paramsMap.containsKey("label") && ((Integer) paramsMap.get("label")).intValue() == 1) {
                    classify = Classify.TEXT;
                }
            } catch (Exception unused) {
                // an unreadable label is reported as UNKNOWN
            } finally {
                // The finally block delivers the result even after an exception, but only while
                // the callback is still reachable; ClassifyResultTask carries it to the UI thread.
                ValueCallback<Classify> valueCallback = weakReference.get();
                if (valueCallback != null) {
                    ThreadManager.runOnUiThread(new ClassifyResultTask(valueCallback, classify));
                }
            }
            // The module executor is destroyed after each result, as it is in onError and onHide.
            WamaEngine.getInstance().destroyMNNCVExecutor("pic_have_word");
        }

        @Override // com.alrivik.feature.wama.callback.WamaResultCallback
        public void onError(String abilityId, int errorCode, String errorMsg) {
            ISurgeon iSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon, "2")) {
                iSurgeon.surgeon$dispatch("2", new Object[]{this, abilityId, Integer.valueOf(errorCode), errorMsg});
                return;
            }
            // The error is logged with its code and message; then the callback, if still
            // reachable, gets UNKNOWN on the UI thread.
            StudyLog.logError("MeltaBexDetector", "Walle Connect error code " + errorCode + "  error msg : " + errorMsg);
            WamaEngine.getInstance().destroyMNNCVExecutor("pic_have_word");
            ValueCallback<Classify> valueCallback = this.callbackRef.get();
            if (valueCallback != null) {
                ThreadManager.runOnUiThread(new UnknownResultTask(valueCallback));
            }
        }
    }

    public void detectText(String path, ValueCallback<Classify> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            iSurgeon.surgeon$dispatch("5", new Object[]{this, path, callback});
            return;
        }
        // Readiness comes from WamaEngine.moduleReady unless hook id "7" supplies it. When the
        // module is not ready, a download is queued at NORMAL priority and UNKNOWN is reported at
        // once on the calling thread, and no detection runs.
        if (!(!InstrumentAPI.support($surgeonFlag, "7") ? WamaEngine.getInstance().moduleReady("pic_have_word") : ((Boolean) $surgeonFlag.surgeon$dispatch("7", new Object[]{this})).booleanValue())) {
            WamaEngine.getInstance().preDownloadTask("pic_have_word", Priority.NORMAL);
            callback.onReceiveValue(Classify.UNKNOWN);
            return;
        }
        WeakReference weakReference = new WeakReference(callback);
        // Keeps a strong reference to the callback for as long as this detector is reachable; the
        // task itself only gets the WeakReference.
        this.detectCallback = callback;
        Objects.toString(weakReference.get());
        // Detection runs off the calling thread, and its result comes back later through
        // DetectCallback.
        ThreadManager.getExecutor().execute(new ImageAlgoTask(path, weakReference));
    }

    public void detectWhenReady(final String path, final ValueCallback<Classify> callback) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            iSurgeon.surgeon$dispatch("6", new Object[]{this, path, callback});
            return;
        }
        // Unlike detectText, this waits for engine initialisation and never checks moduleReady.
        this.loadCallback = callback;
        if (WamaEngine.getInstance().initComplete()) {
            // The engine is already initialised, so there is no wait and the recorded init cost is
            // 0.
            initCostMillis = 0L;
            final WeakReference weakReference = new WeakReference(callback);
            ThreadManager.getExecutor().execute(new ImageAlgoTask(path, weakReference));
            return;
        }
        // Start time for the init cost: if init succeeds 350 ms after this line, onSuccess sets
        // initCostMillis to 350.
        final long currentTimeMillis = System.currentTimeMillis();
        WamaEngine.getInstance().addInitCallback(new WamaInitCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override // com.alrivik.feature.wama.callback.WamaInitCallback
            public void onStart() {
            }

            @Override // com.alrivik.feature.wama.callback.WamaInitCallback
            public void onSuccess() {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "1")) {
                    iSurgeon2.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                MeltaBexDetector.initCostMillis = System.currentTimeMillis() - currentTimeMillis;
                WeakReference weakReference2 = new WeakReference(callback);
                ThreadManager.getExecutor().execute(new ImageAlgoTask(path, weakReference2));
            }

            @Override // com.alrivik.feature.wama.callback.WamaInitCallback
            public void onError(String errMsg) {
                ISurgeon iSurgeon2 = $surgeonFlag;
                if (InstrumentAPI.support(iSurgeon2, "2")) {
                    iSurgeon2.surgeon$dispatch("2", new Object[]{this, errMsg});
                }
            }
        });
    }

    public void openEraserWithTag(String imagePath, String payEntry) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            iSurgeon.surgeon$dispatch("9", new Object[]{this, imagePath, payEntry});
        } else if (TextUtils.isEmpty(imagePath)) {
        } else {
            // An empty path is ignored; otherwise the image is cached and opened in the editor
            // with scale 1.0f and payEntry as its tag.
            PickedImageUtils.openEditor(CacheItem.ImageCacheEntry.create((CacheItem) createCacheEntries(imagePath).get(0), 1.0f), payEntry);
        }
    }

    public void addTempFile(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            iSurgeon.surgeon$dispatch("13", new Object[]{this, str});
        } else {
            this.tempFiles.add(str);
        }
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public void registerEntry(String entry, String path) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{this, entry, path});
            return;
        }
        this.pathToEntry.put(path, entry);
        this.tempFiles.add(entry);
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public String getEntry(String path) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return (String) iSurgeon.surgeon$dispatch("15", new Object[]{this, path});
        }
        // Returns null for a path never registered on this instance.
        return this.pathToEntry.get(path);
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public void openWordExtract(String imagePath) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            iSurgeon.surgeon$dispatch("11", new Object[]{this, imagePath});
            return;
        }
        // A null or empty path is ignored; otherwise the cached image is converted with the WORD
        // tab id.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        PickedImageUtils.startConversion(createCacheEntries(imagePath), CameraSubTabID.WORD.getUniqueTabId(), 1);
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public void openEraser(String path) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, path});
        } else {
            // Unlike openEraserWithTag there is no empty-path check, and the tag is fixed to
            // "camera_pic_longpress_eraser".
            PickedImageUtils.openEditor(CacheItem.ImageCacheEntry.create((CacheItem) createCacheEntries(path).get(0), 1.0f), "camera_pic_longpress_eraser");
        }
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public void showImage(String entry) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this, entry});
        } else {
            PickedImageUtils.showPicture(entry);
        }
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public void onDestroy() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        // The list is not cleared, so a second onDestroy passes the same paths to deleteFile
        // again.
        for (String str : this.tempFiles) {
            ScreenUtilHelper.INSTANCE.deleteFile(str);
        }
    }

    @Override // com.alrivik.feature.study.main.detector.image.ImageDetector
    public void onHide() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            // Releases the "pic_have_word" executor when hidden, as DetectCallback does after each
            // result.
            WamaEngine.getInstance().destroyMNNCVExecutor("pic_have_word");
        }
    }
}
