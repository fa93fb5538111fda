/*
 * Keeps one OCR engine for the whole process in static state that every caller shares: the model
 * info, the engine instance and an initialised flag. Calls must go in order: loadModel, then
 * initModel, then detectText, and detectText fails unless an earlier initModel succeeded. After
 * release clears the flag, the next loadModel fetches the model again. Initialisation and
 * detection both lock on the class, so a detection never overlaps engine creation. Detection
 * decodes a cached JPEG, repacks it as RGB bytes and, when a developer setting is on, saves a
 * debug copy.
 */
package brivanix.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.bririlin.uncommon_ocr.DuGuangOCR;
import com.bririlin.uncommon_ocr.DuGuangOCRResult;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.setting.developer.customize.BrivaNixDevSettings;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.cache.BitmapCachePaths;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheRequest;
import com.alrivik.brivanix.utils.BitmapSaver;

import app.files.FileUtils;

import modelload.ModelDownloadSubscribe;

import org.jetbrains.annotations.TestOnly;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class OcrEngine {
    /**
     * True only while engine holds an instance whose init succeeded; initModel sets it and release
     * clears it.
     */
    private static boolean initialized = false;
    private static DuGuangOCR engine = null;
    /**
     * The last model passed to initModel; loadModel reuses it only while initialized is true.
     */
    private static DownloadData.ModelInfo modelInfo = null;

    /**
     * Handed to OcrResultCallback: code 0 with results on success, or an error code with null
     * results when built by OcrResultObserver.onError.
     */
    public static class OcrResult {
        public int code;
        DuGuangOCRResult[] results;
    }

    // Reuses the known model once the engine is ready, otherwise fetches it.
    public static ObservableSource loadModel(String str) {
        if (initialized) {
            DownloadData.ModelInfo currentModel = modelInfo;
            if (currentModel != null) {
                return Observable.just(currentModel);
            }
        }
        return Observable.create(new ModelDownloadSubscribe("duguangocr", false, true));
    }

    public static void release() {
        // Release does nothing when no engine exists; otherwise the flag is cleared before the
        // native release so the next loadModel fetches again.
        DuGuangOCR duGuangOCR = engine;
        if (duGuangOCR != null) {
            initialized = false;
            duGuangOCR.release();
            engine = null;
        }
    }

    @TestOnly
    private static void saveDebugImage(Bitmap bitmap, DuGuangOCRResult[] results) {
        String str;
        // Runs only when the developer flag saveOcrImage is set.
        if (BrivaNixDevSettings.saveOcrImage) {
            String dir = PathConfig.getDefaultSdcardPath() + "/orc_test_img";
            FileUtils.makeDirs(dir);
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // File name example: a first result with rst "abc" saved at millisecond 1234 becomes
            // "abc-1234.jpg" in orc_test_img; with no results the prefix is "null".
            if (results != null && results.length > 0 && results[0] != null) {
                str = results[0].rst;
            } else {
                str = "null";
            }
            sb.append(str);
            sb.append("-");
            sb.append(System.currentTimeMillis());
            sb.append(".jpg");
            BitmapSaver.save(bitmap, dir + "/" + sb.toString(), 1.0f);
        }
    }

    public static Boolean initModel(float confidence, DownloadData.ModelInfo newModelInfo) throws RxCustomException {
        boolean ready;
        // modelInfo is replaced on every call before the lock is taken, while the engine itself is
        // only built when none is initialised yet.
        modelInfo = newModelInfo;
        String modelPath = newModelInfo.getPath();
        synchronized (OcrEngine.class) {
            // Only the first successful call builds an engine; later calls keep it and do not use
            // the given confidence or model path.
            if (!initialized) {
                DuGuangOCR duGuangOCR = new DuGuangOCR();
                engine = duGuangOCR;
                initialized = duGuangOCR.init(modelPath, confidence);
                // A failed init releases and drops the engine so the next call retries from
                // scratch.
                if (!initialized) {
                    duGuangOCR.release();
                    engine = null;
                }
            }
            ready = initialized;
        }
        if (ready) {
            return Boolean.TRUE;
        }
        // Code -2 marks an initialisation failure; OcrResultObserver copies it into the reply.
        throw new RxCustomException(-2, "");
    }

    public static OcrResult detectText(String str, Boolean bool) throws RxCustomException {
        DuGuangOCRResult[] results = null;
        // Holding the class lock during detection makes initModel wait for a running detection,
        // and a detection wait for a running initModel.
        synchronized (OcrEngine.class) {
            // Each failure below leaves results null and ends in the -3 error: not initialised, no
            // cache request, failed cache lookup, or an undecodable JPEG.
            if (initialized) {
                CacheRequest request = CacheRequest.create(str, CacheRequest.OutputType.JPEG_DATA);
                if (request != null) {
                    CacheEntry entry = BitmapCachePaths.query(request);
                    if (entry.isSuccess()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // ARGB_8888 decoding keeps full 8-bit channels for the RGB repacking.
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        byte[] jpegData = entry.data;
                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
                        if (bitmap != null) {
                            int pixelCount = bitmap.getWidth() * bitmap.getHeight();
                            int[] pixels = new int[pixelCount];
                            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                            // The engine takes packed RGB bytes, three per pixel.
                            byte[] rgb = new byte[bitmap.getWidth() * bitmap.getHeight() * 3];
                            int offset = 0;
                            // Example: pixel 0xFF102030 becomes bytes 0x10, 0x20, 0x30 at offsets
                            // 3i to 3i+2, and alpha is dropped; a 4x2 bitmap fills 24 bytes.
                            for (int i = 0; i < pixelCount; i++) {
                                rgb[offset] = (byte) Color.red(pixels[i]);
                                rgb[offset + 1] = (byte) Color.green(pixels[i]);
                                rgb[offset + 2] = (byte) Color.blue(pixels[i]);
                                offset += 3;
                            }
                            results = engine.detect(rgb, bitmap.getWidth(), bitmap.getHeight(), DuGuangOCR.DATA_FORMAT.RGB);
                            // The debug save runs inside the lock, after detection, with whatever
                            // came back, including null.
                            saveDebugImage(bitmap, results);
                        }
                    }
                }
            }
        }
        // A null array from the engine itself also ends here as -3.
        if (results == null) {
            throw new RxCustomException(-3, "");
        }
        OcrResult ocrResult = new OcrResult();
        ocrResult.code = 0;
        ocrResult.results = results;
        return ocrResult;
    }
}
