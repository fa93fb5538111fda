/*
 * Renders the chosen filter and makes the result the model's base and preview bitmap. When cached
 * parameters exist for the filter, it copies them into the model. Either way it then emits the
 * bitmap once.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FilterParamsLoader implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public final FilterEffect filter;

    public FilterParamsLoader(CertOnlineTask certOnlineTask, FilterEffect filterEffect) {
        this.task = certOnlineTask;
        this.filter = filterEffect;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        FilterEffect filter = this.filter;
        CertOnlineTask task = this.task;
        Bitmap bitmap = task.renderFilter(filter);
        task.model.setBaseBitmap(bitmap);
        task.model.setPreviewBitmap(bitmap);
        // A null result leaves the earlier model fields unchanged, and the rendered bitmap is
        // still emitted.
        CertificateParams params = task.getCachedParams(filter, true);
        if (params != null) {
            task.model.setParams(params);
            // Only the exact string "1" marks a front camera; any other value, including null,
            // sets false.
            task.model.setFrontCamera("1".equals(params.getIsLookAtView()));
            task.model.setSourceImagePath(params.getPoseCls());
            task.model.setExportTag(params.getOutputInfo());
            task.model.setResultKey(params.getRetFaceBboxNormString());
            task.model.setRequestId(params.getRetFaceKeypointsNormString());
            // The origin points are read back from the request id set just above, so these two
            // steps must keep this order.
            task.model.setOriginPoints(task.model.getRequestId());
            task.model.setFilteredPoints(params.getRetFaceKeypointsNormCorrectString());
            task.model.setLandmarksFromArray(params.getPaddingInfo());
            task.model.setFilteredLandmarks(params.getPaddingInfoCorrect());
        }
        emitter.onNext(bitmap);
        emitter.onComplete();
    }
}
