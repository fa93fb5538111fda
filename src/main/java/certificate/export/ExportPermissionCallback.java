/*
 * Acts on a boolean grant answer for a certificate export. True starts CertExportRunnable on the
 * ThreadManager executor with the exporter, the holder's assets, the holder, the flag and the
 * callback; false reports error code 3 with a null message and exports nothing.
 */
package certificate.export;

import android.webkit.ValueCallback;

import com.alrivik.feature.cameraasset.model.AssetModel;
import com.alrivik.feature.study.main.certificate.model.CertificateHolder;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public final class ExportPermissionCallback implements ValueCallback {
    public final CertPhotoExporter exporter;
    public final CertificateHolder holder;
    public final boolean flag;
    public final ExportCallback callback;

    public ExportPermissionCallback(CertPhotoExporter exporter, CertificateHolder holder, boolean flag, ExportCallback callback) {
        this.exporter = exporter;
        this.holder = holder;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Unboxing means a null or non-Boolean value throws here, before the callback is reached.
        boolean granted = (Boolean) obj;
        ExportCallback callback = this.callback;
        if (granted) {
            CertificateHolder holder = this.holder;
            List<AssetModel> assets = holder.getAssets();
            ThreadManager.getExecutor().execute(new CertExportRunnable(this.exporter, assets, holder, this.flag, callback));
        } else {
            callback.onError(3, null);
        }
    }
}
