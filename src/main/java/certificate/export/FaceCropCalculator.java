package certificate.export;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.MattingInfo;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.scan.model.CropResult;
import certificate.stats.CertificateStats;

/**
 * Helpers of the online certificate task's face crop requests.
 */
public final class FaceCropCalculator {

    private FaceCropCalculator() {
    }

    /**
     * Adds the extra values to the JSON object of the request parameters (an empty or missing one
     * starts a new object). With overwrite, an extra value replaces one already there; otherwise
     * the existing value is kept.
     */
    public static String mergeParams(String params, Map<String, String> extra, boolean overwrite) throws JSONException {
        JSONObject json = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                if (overwrite || !json.has(entry.getKey())) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return json.toString();
    }

    /**
     * The crop box, as left, top, right, bottom fractions of the image, that places the face the
     * way the size asks: sizeInfo holds pixel width, pixel height, face width ratio (face width
     * over crop width) and face y center (over crop height). The face is the bounding box of the
     * landmarks (interleaved x, y values; fractions of the image, or pixels when any value is
     * above 1). The standard's values stand in for missing or non-positive size values. The box is
     * not clamped to the image.
     */
    public static float[] computeCropBox(int imageHeight, int imageWidth, float[] landmarks, float[] sizeInfo, float[] standard) {
        if (landmarks == null || landmarks.length < 2 || imageWidth <= 0 || imageHeight <= 0) {
            return new float[]{0f, 0f, 1f, 1f};
        }
        boolean pixels = false;
        for (float value : landmarks) {
            if (value > 1f) {
                pixels = true;
                break;
            }
        }
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (int i = 0; i + 1 < landmarks.length; i += 2) {
            float x = pixels ? landmarks[i] : landmarks[i] * imageWidth;
            float y = pixels ? landmarks[i + 1] : landmarks[i + 1] * imageHeight;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        float pxWidth = valueAt(sizeInfo, standard, 0, 100f);
        float pxHeight = valueAt(sizeInfo, standard, 1, 150f);
        float faceWRatio = valueAt(sizeInfo, standard, 2, 0.45f);
        float faceYCenter = valueAt(sizeInfo, standard, 3, 0.45f);
        float faceWidth = Math.max(maxX - minX, 1f);
        float cropWidth = faceWidth / faceWRatio;
        float cropHeight = cropWidth * pxHeight / pxWidth;
        float left = (minX + maxX) / 2f - cropWidth / 2f;
        float top = (minY + maxY) / 2f - faceYCenter * cropHeight;
        return new float[]{left / imageWidth, top / imageHeight, (left + cropWidth) / imageWidth, (top + cropHeight) / imageHeight};
    }

    /** The crop box for a target crop (its face ratio and y center in cropBoxInfo), as computeCropBox. */
    public static float[] computeCropBoxWithTarget(int imageHeight, int imageWidth, float[] landmarks, float[] cropBoxInfo, float[] standardCrop) {
        return computeCropBox(imageHeight, imageWidth, landmarks, cropBoxInfo, standardCrop);
    }

    private static float valueAt(float[] values, float[] fallback, int index, float defaultValue) {
        if (values != null && values.length > index && values[index] > 0f) {
            return values[index];
        }
        if (fallback != null && fallback.length > index && fallback[index] > 0f) {
            return fallback[index];
        }
        return defaultValue;
    }

    /**
     * The face points (pairs holds the x values, then the y values, as fractions of the image)
     * as [x, y] fractions of the crop box, in order.
     */
    public static ArrayList<ArrayList<Float>> mapPointPairs(ArrayList<ArrayList<Float>> pairs, float[] cropBox) {
        ArrayList<ArrayList<Float>> points = new ArrayList<>();
        if (pairs == null || pairs.size() < 2 || cropBox == null || cropBox.length < 4) {
            return points;
        }
        List<Float> xs = pairs.get(0);
        List<Float> ys = pairs.get(1);
        float boxWidth = cropBox[2] - cropBox[0];
        float boxHeight = cropBox[3] - cropBox[1];
        int count = Math.min(xs.size(), ys.size());
        for (int i = 0; i < count; i++) {
            ArrayList<Float> point = new ArrayList<>(2);
            point.add(boxWidth != 0f ? (xs.get(i) - cropBox[0]) / boxWidth : 0f);
            point.add(boxHeight != 0f ? (ys.get(i) - cropBox[1]) / boxHeight : 0f);
            points.add(point);
        }
        return points;
    }

    /**
     * The layers of a result image that holds them side by side with equal widths: the original
     * first, then the selfie.
     */
    public static List<Bitmap> splitLayers(Bitmap bitmap) {
        List<Bitmap> layers = new ArrayList<>(2);
        int width = bitmap.getWidth() / 2;
        layers.add(Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()));
        layers.add(Bitmap.createBitmap(bitmap, width, 0, width, bitmap.getHeight()));
        return layers;
    }

    /**
     * The node that turns the bitmap into the online matting request: the bitmap is saved and
     * registered with the image cache, and the size's crop values go with it; tag names the
     * segmentation task.
     */
    public static <T> IProcessNode<T, CropResult, CertificateImageInfo> createMattingNode(final Bitmap bitmap, final String tag) {
        return new IProcessNode<T, CropResult, CertificateImageInfo>("matting_param") {
            @Override
            protected void processInner(@NonNull NodeContext<CertificateImageInfo> context, T t, @NonNull ResultCallback<CropResult, CertificateImageInfo> result) {
                String path = CertificateEngine.saveSelfieImage(bitmap, false);
                if (TextUtils.isEmpty(path)) {
                    setErrorMessage("matting image not saved");
                    result.onResult(false, context, null);
                    return;
                }
                CropResult csResult = new CropResult();
                CacheEntry2.ImageCacheEntry entry = new CacheEntry2.ImageCacheEntry();
                entry.setPath(path);
                CacheManager.getInstance().getCache().put(entry);
                csResult.setLocalPath(entry.getPath());
                CertificateModel model = context.globalData.getDetail();
                SizeInfo sizeInfo = model.getSizeModel().getSizeInfo();
                com.alibaba.fastjson.JSONObject matting = new com.alibaba.fastjson.JSONObject();
                matting.put("seg_task", tag);
                matting.put("standard_crop_params", sizeInfo.getCropFlag() == 1
                        ? String.format(Locale.CHINA, "%f,%f,%f,%f", (float) sizeInfo.getPxWidth(), (float) sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter())
                        : "1024,1600,0.45,0.45");
                matting.put("crop_src_params", String.format(Locale.CHINA, "%f,%f,%f,%f",
                        (float) sizeInfo.getPxWidth(), (float) sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()));
                com.alibaba.fastjson.JSONObject meta = new com.alibaba.fastjson.JSONObject();
                meta.put("portrait_matting", matting);
                HashMap<String, String> params = new HashMap<>();
                params.put("meta_info", meta.toJSONString());
                csResult.setModelName("photo_refinement_v3");
                csResult.setEngine(-1);
                csResult.putParam("genre", "matting");
                csResult.getParams().putAll(params);
                context.globalData.putExtra("session", CertificateStats.getSession());
                context.globalData.putExtra("certificate_params", meta.toString());
                result.onResult(true, context, csResult);
            }
        };
    }

    /**
     * The node that reads the online matting answer into the task's model: the face box, key
     * points, padding info and crop values, and the matted image as face and preview bitmap.
     */
    public static IProcessNode<CropResult, CertificateModel, CertificateImageInfo> createMattingRemoteNode() {
        return new IProcessNode<CropResult, CertificateModel, CertificateImageInfo>("matting_remote") {
            @Override
            protected void processInner(@NonNull NodeContext<CertificateImageInfo> context, CropResult input, @NonNull ResultCallback<CertificateModel, CertificateImageInfo> result) {
                CertificateModel model = context.globalData.getDetail();
                MattingInfo mattingInfo = JSON.parseObject(input.getResultJson().toString(), MattingInfo.class);
                if (!mattingInfo.success) {
                    setErrorMessage("算法处理失败，请求内容异常: " + mattingInfo.error_code);
                    result.onResult(false, context, null);
                    return;
                }
                EnhanceRemoteNode.writeMatting(model, mattingInfo);
                model.setStandardCrop(mattingInfo.newStandardParams);
                Bitmap bitmap = BitmapLoader.decode(CacheEntry2.get(input.getResultCacheKey()), 99999L);
                model.setFaceBitmap(bitmap);
                model.setPreviewBitmap(bitmap);
                context.globalData.setSta(mattingInfo.sta);
                result.onResult(true, context, model);
            }
        };
    }
}
