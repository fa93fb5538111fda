/*
 * Process-chain node that turns the enhance service's crop response into the cloth-change result.
 * It parses the response JSON as FilterInfo and ends the chain on failure. Otherwise it writes the
 * returned padding and face keypoints into the certificate model and its params. Then it cuts the
 * selfie layer out of the cached image, saves it, and records the saved path in the processor's
 * model under a key built from the effect, the clothes and the other look settings. The selfie
 * bitmap is the value it hands on through the callback.
 */
package certificate.export;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import app.scan.model.CropResult;
import certificate.stats.CertificateStats;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;
import com.alrivik.feature.study.main.certificate.model.FilterInfo;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.BitmapLoader;

public class ClothResultNode extends IProcessNode {
    final OnlineCertificateProcessor processor;
    final FilterEffect effect;
    final ClothesModel model;

    ClothResultNode(OnlineCertificateProcessor processor, String enhance_mix, boolean cacheOutput, FilterEffect effect, ClothesModel model) {
        super(enhance_mix, cacheOutput);
        this.processor = processor;
        this.effect = effect;
        this.model = model;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object o, @NonNull ResultCallback callback) {
        CropResult cropResult = (CropResult) o;
        CertificateModel detail = ((CertificateImageInfo) nodeContext.globalData).getDetail();
        FilterInfo filterInfo = JSON.parseObject(cropResult.getResponse().toString(), FilterInfo.class);
        // A failed response ends here with the error code in the message and a null output, before
        // any model field is changed.
        if (!filterInfo.success) {
            setErrorMessage("算法处理失败，请求内容异常: " + filterInfo.error_code);
            callback.onResult(false, nodeContext, null);
            return;
        }
        // 记录返回的换装参数到模型中
        detail.setFilteredLandmarks(filterInfo.padding_info_correct);
        detail.setFilteredPoints(filterInfo.ret_face_keypoints_norm_correct_string);

        CertificateParams params = detail.getParams();

        params.setPaddingInfoCorrect(filterInfo.padding_info_correct);
        params.setRetFaceKeypointsNormCorrectString(filterInfo.ret_face_keypoints_norm_correct_string);

        // Only the cloth transform matrix is copied into the stored output info, so the other
        // response fields are not kept in that JSON.
        FilterInfo output = new FilterInfo();
        output.clothTransMatrix = filterInfo.clothTransMatrix;
        params.setOutputInfo(JSON.toJSONString(output));
        String path = CacheEntry2.getFilePath(cropResult.getImageKey());
        Bitmap bitmap = BitmapLoader.decodeFile(path, 99999L);
        // Index 1 of the split layers is taken as the selfie, so splitLayers must return at least
        // two entries.
        Bitmap selfieBitmap = (Bitmap) FaceCropCalculator.splitLayers(bitmap).get(1);
        String croppedImagePath = CertificateEngine.saveSelfieImage(selfieBitmap, false);
        // The key combines every look choice, so changing any one of them gives a different key. A
        // missing DravoLio model contributes an empty string in place of its color key.
        String cacheKey = BaseFilter.getCacheKey(effect.getType(),
                model.getId(),
                detail.getHairModel().getId(),
                detail.getSmileModel().getId(),
                detail.getDravoLioModel() != null ? detail.getDravoLioModel().getColorKey() : "",
                detail.getPoseCalibModel().getId(),
                detail.getGazeCalibModel().getId(),
                detail.getEmoCalibModel().getId(),
                detail.getQualifyCalibModel().getId(),
                detail.getHeadRatioCalib().getId(),
                detail.getFaceBeautyModel().getId(),
                detail.getBeautyGroup().getKey());
        // Trace info is stored as a string when present and as null otherwise, next to the saved
        // selfie path.
        processor.model.putModelParam(cacheKey, croppedImagePath, cropResult.getTraceInfo() != null ? cropResult.getTraceInfo().toString() : null);
        ((CertificateImageInfo) nodeContext.globalData).putExtra("session", CertificateStats.getSession());
        ((CertificateImageInfo) nodeContext.globalData).setSta(filterInfo.sta);
        callback.onResult(true, nodeContext, selfieBitmap);
    }
}
