/*
 * Handles the remote enhance answer for a certificate photo. It checks for cancellation, parses
 * the JSON into MattingInfo, and copies face geometry and padding data into the shared model and
 * its params. It then decodes the result bitmap from the cache, saves it, stores it as a model
 * param under the engine's cache key, merges the model's param map into the task extras, and
 * returns the bitmap through the callback.
 */
package certificate.export;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.feature.study.main.certificate.model.MattingInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;

import app.scan.model.CropResult;
import logging.LogUtil;
import certificate.stats.CertificateStats;
import certificate.stats.FeatureSwitch;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Last node of the enhance chain built in submitEnhanceTask. It holds the Rx emitter, stats map
 * and filter of that request.
 */
public class EnhanceRemoteNode extends IProcessNode<CropResult, Bitmap, CertificateImageInfo> {
    final CertificateEngine engine;
    final io.reactivex.ObservableEmitter<Bitmap> emitter;
    /**
     * The same map object as the request params passed in by submitEnhanceTask, so the fields
     * written here appear in that request's later stats reports.
     */
    final HashMap params;
    /**
     * The filter the request was made for, used only to build the cache key.
     */
    final FilterEffect effect;

    EnhanceRemoteNode(CertOnlineTask certNOnlineTask, String name, boolean ignore, io.reactivex.ObservableEmitter<Bitmap> emitter2, HashMap params, FilterEffect effect) {
        super(name, ignore);
        this.engine = certNOnlineTask;
        this.emitter = emitter2;
        this.params = params;
        this.effect = effect;
    }

    /**
     * Fails the node when the cancel check is on and the emitter is disposed, or when the parsed
     * answer reports success false. Otherwise it fills the model and returns the decoded bitmap as
     * the node's output.
     */
    @Override
    protected void processInner(@NonNull NodeContext context, CropResult input, @NonNull ResultCallback cb) {
        LogUtil.log("createEnhanceRemoteTask emitter: " + emitter.isDisposed());
        // A disposed emitter has no downstream left, so no work is done and a user-cancel message
        // is set.
        if (FeatureSwitch.isCancelCheckEnabled() && emitter.isDisposed()) {
            setErrorMessage(ResourceUtil.getString(R.string.certificate_loading_cancel_by_user));
            cb.onResult(false, context, null);
            return;
        }

        CertificateModel model = ((CertificateImageInfo) context.globalData)
                                     .getDetail();
        JSONObject cropResult = input.getResultJson();
        // params may be null, so the input's chid and image fields are written only when the map
        // is present.
        if (params != null) {
            params.put("chid", input.getChid());
            params.put("originalImage", input.getOriginalImage());
            params.put("resultImage", input.getResultImage());
        }
        // An answer with success false ends the node with the error code in its message, and the
        // model is not changed in that case.
        MattingInfo mattingInfo = JSON.parseObject(cropResult.toString(), MattingInfo.class);
        if (!mattingInfo.success) {
            setErrorMessage("算法处理失败，请求内容异常: " + mattingInfo.error_code);
            cb.onResult(false, context, null);
            return;
        }

        model.setFrontCamera(mattingInfo.is_look_at_view);
        model.setSourceImagePath(mattingInfo.pose_cls);
        model.setFaceBoxPoints(mattingInfo.euler_angles);
        writeMatting(model, mattingInfo);

        CertificateParams p = model.getParams();
        FilterInfo outputInfo = new FilterInfo();
        outputInfo.clothTransMatrix = mattingInfo.clothTransMatrix;
        p.setOutputInfo(JSON.toJSONString(outputInfo));

        // The output bitmap is decoded from the cache entry for the input's result key and becomes
        // both the preview and the base bitmap. Its saved file path is stored as the model param
        // below.
        CacheEntry2 cacheEntry2 = CacheEntry2.get(input.getResultCacheKey());
        Bitmap bitmap = BitmapLoader.decode(cacheEntry2, 99999L);
        model.setPreviewBitmap(bitmap);
        model.setBaseBitmap(bitmap);
        String imagePath = CertificateEngine.saveSelfieImage(bitmap, false);
        // If a model getter used for the key returns null, the exception is caught. The standard
        // crop and the cache entry are then not written, but the node still succeeds. The key is
        // the engine's own (buildCacheKey), so renderFilter and hasCache find this entry.
        try {
            String cacheKey = engine.buildCacheKey(effect);
            engine.model.setStandardCrop(mattingInfo.newStandardParams);
            engine.model.putModelParamWithClone(cacheKey, imagePath, input.getResultImage(), true);
        } catch (Exception e) {
        }

        ((CertificateImageInfo) context.globalData).putExtra("session", CertificateStats.getSession());

        // The model's param map is merged into the task's "certificate_params" extra, and any
        // failure leaves the old extra in place. The local params string here shadows the field
        // map.
        Map<String, String> extra = model.getParamMap();
        if (extra != null && !extra.isEmpty()) {
            try {
                String params = ((CertificateImageInfo) context.globalData).getExtra("certificate_params");
                params = FaceCropCalculator.mergeParams(params, extra, true);
                ((CertificateImageInfo) context.globalData).putExtra("certificate_params", params);
            } catch (Throwable e) {
            }

        }
        ((CertificateImageInfo) context.globalData).setSta(mattingInfo.sta);

        // On success the bitmap goes to the callback, after the session and sta values have
        // already been set on the task data.
        cb.onResult(true, context, bitmap);
    }

    /** Writes the matting answer's face box, key points and padding info into the model and its params. */
    static void writeMatting(CertificateModel model, MattingInfo mattingInfo) {
        model.setFaceMesh(mattingInfo.new_params);
        model.setResultKey(mattingInfo.ret_face_bbox_norm_string);
        model.setRequestId(mattingInfo.ret_face_keypoints_norm_string);
        // The face key points string just stored in requestId becomes the origin points.
        model.setOriginPoints(model.getRequestId());
        model.setLandmarksFromArray(mattingInfo.padding_info);
        model.setFilteredLandmarks(mattingInfo.padding_info_correct);
        model.setFilteredPoints(mattingInfo.ret_face_keypoints_norm_correct_string);

        // The same strings also go into the model's params, so both the model fields and the
        // params carry them.
        CertificateParams p = model.getParams();
        p.setRetFaceBboxNormString(mattingInfo.ret_face_bbox_norm_string);
        p.setRetFaceKeypointsNormString(mattingInfo.ret_face_keypoints_norm_string);
        p.setPaddingInfo(mattingInfo.padding_info);
        p.setPaddingInfoCorrect(mattingInfo.padding_info_correct);
        p.setRetFaceKeypointsNormCorrectString(mattingInfo.ret_face_keypoints_norm_correct_string);
    }
}
