/*
 * Stores a rendered bitmap for one filter and clothes pair and passes it on unchanged. The bitmap
 * is saved through CertificateEngine.saveSelfieImage, and the saved path is recorded in the task's
 * model under a key built from the filter type and clothes id. The same bitmap is then reported to
 * the next step as a successful result.
 */
package certificate.export;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

public class CacheBitmapNode extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    final ClothesModel currentClothes;
    final FilterEffect filter;
    final WalleCertificateTask task;

    CacheBitmapNode(WalleCertificateTask task, String name, FilterEffect filterEffect, ClothesModel clothesModel) {
        super(name);
        this.task = task;
        this.filter = filterEffect;
        this.currentClothes = clothesModel;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object obj, @NonNull IProcessNode.ResultCallback resultCallback) {
        Bitmap bitmap = (Bitmap) obj;
        // When the instrumentation hook supports id "1", the call goes there instead, and nothing
        // is saved or reported to the callback here.
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, nodeContext, bitmap, resultCallback});
            return;
        }
        String savedPath = CertificateEngine.saveSelfieImage(bitmap, false);
        this.task.model.putModelParam(this.task.buildCacheKeyWith(this.filter.getType(), this.currentClothes.getId()), savedPath, null);
        resultCallback.onResult(true, nodeContext, bitmap);
    }
}
