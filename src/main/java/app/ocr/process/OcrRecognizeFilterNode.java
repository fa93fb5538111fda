/*
 * Pipeline node that turns a cached image entry plus the shared AlgorithmResult2 into a CropResult
 * request for recognition. Builder-style setters return this, so the recognition type and flags
 * can be chained before processing. processInner serializes the crop corners to a comma-separated
 * string and may copy the entry's cache id and image path into the shared result. It then adds
 * parameters such as rect, manual, rotate, file_type and multi_page, several gated by
 * ShareExportConstants switches, and hands the CropResult to the callback.
 */
package app.ocr.process;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.dococr.OcrCacheManager;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.alrivik.brivanix.cache.CacheEntry2;

import org.jetbrains.annotations.NotNull;

import algorithm.AlgorithmResult2;
import app.study.process.CameraOnlineConfig;
import app.scan.model.CropResult;
import util.StringUtils2;

public class OcrRecognizeFilterNode extends IProcessNode {

    private boolean multiPage = false;
    private boolean wordMode = false;

    private boolean fromFilter = false;
    /**
     * When false, the entry's cache id and image path are not copied into the shared result.
     */
    private boolean syncEnabled = true;
    /**
     * Stays word recognition until setRecognizeType receives one of its known short names.
     */
    protected String recognizeType = "word_recognize";

    public OcrRecognizeFilterNode() {
        super("BuildOcrFilter");
    }

    public OcrRecognizeFilterNode setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
        return this;
    }

    public OcrRecognizeFilterNode setFromFilter(boolean fromFilter) {
        this.fromFilter = fromFilter;
        return this;
    }

    public OcrRecognizeFilterNode setMultiPage(boolean multiPage) {
        this.multiPage = multiPage;
        return this;
    }

    /**
     * Maps word, table, formula and pictureword to request types; any other value, including null,
     * keeps the current type.
     */
    public OcrRecognizeFilterNode setRecognizeType(String type) {
        if (TextUtils.equals(type, "word")) {
            recognizeType = "word_recognize";
        } else if (TextUtils.equals(type, "table")) {
            recognizeType = "table_recognize";
        } else if (TextUtils.equals(type, "formula")) {
            recognizeType = "formula_recognize";
        } else if (TextUtils.equals(type, "pictureword")) {
            recognizeType = "word_restore";
        }
        return this;
    }

    public OcrRecognizeFilterNode setWordMode(boolean wordMode) {
        this.wordMode = wordMode;
        return this;
    }

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext nodeContext, Object input, @NonNull @NotNull IProcessNode.ResultCallback callback) {
        CacheEntry2.ImageCacheEntry imageCacheEntry = (CacheEntry2.ImageCacheEntry) input;
        AlgorithmResult2 algorithmResult = (AlgorithmResult2) nodeContext.globalData;
        // Corners are joined with commas and no trailing comma, e.g. {1.0, 2.5, 3.0} gives
        // "1.0,2.5,3.0"; null or empty corners give an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        float[] ptArray = algorithmResult.cropRectF;
        if (ptArray != null && ptArray.length > 0) {
            for (int i = 0; i < algorithmResult.cropRectF.length; i++) {
                stringBuilder.append(algorithmResult.cropRectF[i]);
                if (i != algorithmResult.cropRectF.length - 1) {
                    stringBuilder.append(",");
                }
            }
        }
        if (imageCacheEntry != null && syncEnabled) {
            algorithmResult.setCacheId(imageCacheEntry.getCacheId());
            algorithmResult.setImagePath(imageCacheEntry.getImagePath());
        }
        // The cache id is sent as the origin id only if CyleRioHelper returns a non-empty cache
        // file path for it; otherwise null is sent.
        String originId = imageCacheEntry != null ? imageCacheEntry.getCacheId() : null;
        if (TextUtils.isEmpty(CyleRioHelper.getCacheFilePath(originId))) {
            originId = null;
        }
        CropResult cropResult = new CropResult(null, null, originId, algorithmResult.getImageId(), recognizeType, -1);
        if (algorithmResult.selectAll) {
            //全选结果直接返回结果
            cropResult.putParam("rect", "-1");
        } else {
            // The joined corner string is sent, which is empty when no corners were set.
            String cropRectF = stringBuilder.toString();
            cropResult.putParam("rect", cropRectF);
        }
        //公式需要支持竖排模式
        if ("formula_recognize".equals(recognizeType)) {
            cropResult.putParam("alignment", "True");
        }
        // Manual is 1 only for clip mode fullrange or user_defined; an empty or any other mode
        // gives 0.
        boolean manualClip = !StringUtils2.isEmpty(algorithmResult.getClipMode()) && (StringUtils2.isEqual(algorithmResult.getClipMode(), "fullrange")
                || StringUtils2.isEqual(algorithmResult.getClipMode(), "user_defined"));
        cropResult.putParam("manual", manualClip ? "1" : "0");
        // Any nonzero rotation, e.g. 90 or 270, gives 1; only 0 gives 0.
        cropResult.putParam("rotate", algorithmResult.getRotation() == 0 ? "0" : "1");

        // Needs both the global switch and setFromFilter(true).
        if (ShareExportConstants.isWordOcrFromFilter() && fromFilter) {
            cropResult.putParam("from_filter", "True");
        }

        // A table request with online table on falls through to the word_v2 check, so it can still
        // get word_v2 when the v2 switch and word mode are both set.
        if ("table_recognize".equals(recognizeType) && !CameraOnlineConfig.isOnlineTableEnabled()) {
            cropResult.putParam("file_type", "excel_v2");
        } else if (ShareExportConstants.isWordOcrV2Enabled() && wordMode) {
            cropResult.putParam("file_type", "word_v2");
        }
        // With the switch on, multi_page is sent as True or False; with it off the key is omitted.
        if (ShareExportConstants.isWordOcrMultipageEnabled()) {
            if (multiPage) {
                cropResult.putParam("multi_page", "True");
            } else {
                cropResult.putParam("multi_page", "False");
            }
        }
        // Caches the rect parameter under the image id, so a select-all request stores -1.
        if (ShareExportConstants.isOcrRectCacheEnabled()) {
            OcrCacheManager.getInstance().putRect(algorithmResult.getImageId(), (String) cropResult.getParams().get("rect"));
        }
        // Reports success with the CropResult as the output for the next node.
        callback.onResult(true, nodeContext, cropResult);
    }
}
