/*
 * Function step that post-processes the model's preview and base bitmaps through the online task,
 * records the filter and resize time in a shared stats map and emits the cutout bitmap.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import certificate.stats.CertStats;
import certificate.stats.CertificateStats;

import java.util.HashMap;

public final class FilterResizeStatsMapper implements io.reactivex.functions.Function {
    public final CertOnlineTask task;
    public final HashMap stats;

    public FilterResizeStatsMapper(CertOnlineTask task, HashMap map) {
        this.task = task;
        this.stats = map;
    }

    @Override
    public final Object apply(Object o) {
        CertificateModel certificateModel = (CertificateModel) o;
        CertOnlineTask task = this.task;
        // The preview becomes the task model's cutout and the base becomes its result, each passed
        // through processBitmap.
        Bitmap processBitmap = task.processBitmap(certificateModel.getPreviewBitmap());
        task.model.setCutoutBitmap(processBitmap);
        Bitmap processBitmap2 = task.processBitmap(certificateModel.getBaseBitmap());
        task.model.setResultBitmap(processBitmap2);
        String elapsedSince = CertificateStats.elapsedSince(13);
        HashMap map = this.stats;
        map.put("filter_resize_cost", elapsedSince);
        CertStats.reportStats(map);
        // The emitted bitmap is read from the incoming model, so it is the new cutout only when
        // that model is task.model.
        return io.reactivex.Observable.just(certificateModel.getCutoutBitmap());
    }
}
