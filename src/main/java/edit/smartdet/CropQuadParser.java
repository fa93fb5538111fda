/*
 * Turns a server document-detection response into an eight-float crop quad and defines two
 * pipeline nodes around it. RemoteDetectNode builds a CropResult request from an ImageCacheEntry,
 * attaching the editor's current crop quad when one exists. DetectResultNode reads the returned
 * CropResult, picks which URL pair to store, applies any parsed quad to the PaperEditor controller
 * and hands an AssetBatchRunnable downstream. Both nodes cast globalData.globalData to
 * PaperEditor.
 */
package edit.smartdet;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.result.data.PageEditState;
import com.alrivik.feature.study.edit.result.domain.model.FilterModel;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheStore.ImageCacheEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import errorlog.ErrorLogger;
import app.edit.config.RequestSignature;
import imagelog.ImageEventBuilder;
import app.paper.edit.PaperEditor;
import app.scan.model.CropResult;

public class CropQuadParser {

    /**
     * Reads the [x, y] pair stored under {@code point} and writes it, clamped to [0, 1],
     * to {@code outData[startIndex]} and {@code outData[startIndex + 1]}.
     */
    public static void parsePoint(@NonNull String point, @NonNull JSONObject input, float[] outData, int startIndex) throws Exception {
        JSONArray data = input.optJSONArray(point);
        // A missing key, a non-array value or fewer than two entries all throw, and parseCropQuad
        // turns that into a null result for the whole quad.
        if (data == null || data.length() < 2) {
            throw new RuntimeException("not exist point array");
        }
        // Example: 1.2 becomes 1 and -0.05 becomes 0; a non-numeric entry makes optDouble return
        // NaN, which Math.min and Math.max pass through unchanged.
        outData[startIndex] = Math.max(0, Math.min(1, (float) data.optDouble(0)));
        outData[startIndex + 1] = Math.max(0, Math.min(1, (float) data.optDouble(1)));
    }

    /**
     * Returns null when input is null, when it has no "crop_quad" object, or when any of the four
     * corners fails to parse, so callers get either a complete quad or nothing.
     */
    public static float[] parseCropQuad(JSONObject input) {
        if (input == null) {
            return null;
        }
        try {
            JSONObject cropQuad = input.optJSONObject("crop_quad");
            if (cropQuad == null) {
                return null;
            }
            // The layout is x,y pairs going clockwise from top-left: indices 0-1 tl, 2-3 tr, 4-5
            // br, 6-7 bl.
            float[] cropData = new float[8];
            parsePoint("tl", cropQuad, cropData, 0);
            parsePoint("tr", cropQuad, cropData, 2);
            parsePoint("br", cropQuad, cropData, 4);
            parsePoint("bl", cropQuad, cropData, 6);
            return cropData;
        } catch (Exception e) {
            return null;
        }
    }

    public static class RemoteDetectNode extends IProcessNode {
        /**
         * Chooses the "business" parameter: true sends mainbody_crop, false sends
         * doc_quad_detection.
         */
        private boolean mainBody;

        public RemoteDetectNode(boolean mainBody) {
            super("remote_detect");
            this.mainBody = mainBody;
        }

        @Override
        protected void processInner(@NonNull NodeContext globalData, Object input, @NonNull ResultCallback callback) {
            ImageCacheEntry cacheData = (ImageCacheEntry) input;
            CropResult requestData = new CropResult();
            requestData.setCacheId(cacheData.getCacheId());
            requestData.setImageUrl(cacheData.getImageUrl());
            requestData.setAlgorithm("contour");
            if (mainBody) {
                requestData.addParam("business","mainbody_crop");
            } else {
                requestData.addParam("business", "doc_quad_detection");
            }
            try {
                // If the editor already has a perspective crop quad, it is sent as comma-separated
                // floats; for example {0.1, 0.2, 0.9, 0.2} becomes "0.1,0.2,0.9,0.2". Any
                // exception here is reported, and the request goes out without it.
                FilterModel filterModel = ((PaperEditor) globalData.globalData).getInfo().getPerspective();
                if (filterModel != null && filterModel.getCropQuad() != null) {
                    StringBuilder quadBuilder = new StringBuilder();
                    float[] crop = filterModel.getCropQuad();
                    for (int i = 0; i < crop.length; i++) {
                        quadBuilder.append(crop[i]);
                        if (i != crop.length - 1) {
                            quadBuilder.append(",");
                        }
                    }
                    requestData.addParam("crop_quad", quadBuilder.toString());
                }
            } catch (Exception e) {
                ErrorLogger.report();
            }
            callback.onResult(true, globalData, requestData);
        }
    }

    public static class DetectResultNode extends IProcessNode {

        @Override
        protected void processInner(@NonNull NodeContext globalData, Object input, @NonNull ResultCallback callback) {
            // An empty result URL is the only failure case: the node then reports false with a
            // null payload and stops.
            CropResult cropInfo = (CropResult) input;
            if (TextUtils.isEmpty(cropInfo.getResultUrl())) {
                setErrorMessage("request result error, result cache id and result url is empty");
                callback.onResult(false, globalData, null);
                return;
            }
            // The batch task carries the plain result URL even when the crop URL pair is the one
            // stored below.
            AssetBatchRunnable batchTask = new AssetBatchRunnable();
            batchTask.getResultUrl().setValue(cropInfo.getResultUrl());
            String originUrl;
            String resultUrl;

            //1、有结果的话取结果
            if (TextUtils.isEmpty(cropInfo.getCropResultUrl())) {
                // The detect_result stat records which pair was used: "0" for the plain origin and
                // result URLs, "1" for the crop URLs.
                mStatInfo.put("detect_result", "0");
                originUrl = cropInfo.getOriginUrl();
                resultUrl = cropInfo.getResultUrl();
            } else {
                mStatInfo.put("detect_result", "1");
                originUrl = cropInfo.getCropOriginUrl();
                resultUrl = cropInfo.getCropResultUrl();
            }

            //3、解析crop，赋值给主体逻辑
            float[] data = parseCropQuad(cropInfo.getDetectInfo());
            // Only a successfully parsed quad touches the controller; a null quad leaves the
            // filter records and page state as they were.
            if (data != null) {
                ((PaperEditor) globalData.globalData).getController().addFilterRecord(new FilterModel(data, 0));
                new PageEditState(((PaperEditor) globalData.globalData).getInfo().getPageData()).setCorners(data);
                ((PaperEditor) globalData.globalData).getController().undo(new PageEditState(data));
            }

            //4、保存id到对应cache data中
            RequestSignature originId = ((PaperEditor) globalData.globalData).getInfo().getOriginalImage();
            ((PaperEditor) globalData.globalData).getDomainModel().getDocumentLoader().update(originId, originUrl, resultUrl);
            batchTask.getSignature().setValue(originId);
            callback.onResult(true, globalData, batchTask);
        }

        public DetectResultNode(String name) {
            super(name);
        }
    }

}
