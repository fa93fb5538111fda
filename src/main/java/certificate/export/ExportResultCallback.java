/*
 * Receives the Boolean result of an export step and calls handleFailure on the exporter when the
 * value is not Boolean.TRUE; success does nothing.
 */
package certificate.export;

import com.bririlin.kmp.base.utils.ValueCallback2;

public final class ExportResultCallback implements ValueCallback2 {

    public final CertPhotoExporter exporter;

    public ExportResultCallback(CertPhotoExporter certPhotoExporter) {
        this.exporter = certPhotoExporter;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        Boolean bool = (Boolean) obj;
        Boolean bool2 = Boolean.TRUE;
        CertPhotoExporter certPhotoExporter = this.exporter;
        // The check compares references, so null and false both count as failure.
        if (bool != bool2) {
            certPhotoExporter.handleFailure();
        }
    }
}
