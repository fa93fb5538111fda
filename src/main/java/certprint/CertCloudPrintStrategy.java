package certprint;

import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.IExportManager;

/**
 * The strategy of printing a certificate photo through a cloud print service
 * (CERT_CLOUD_PRINT). The print service is outside the app and no local step performs it, so the
 * export ends as the base strategy does.
 */
public class CertCloudPrintStrategy extends PaperLocalExportManager.BaseExportStrategy {

    public CertCloudPrintStrategy(IExportManager.ExportResultType resultType, boolean local,
                                  PaperLocalExportManager.ExportParams params) {
        super(resultType, local, params);
    }
}
