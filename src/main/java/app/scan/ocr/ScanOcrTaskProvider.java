package app.scan.ocr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.alrivik.feature.study.main.dococr.DocOcrCallback;
import com.bririlin.kmp.base.utils.ValueCallback2;

import crop.jsapi.DetectRequestBuilder;
import ocrtab.OcrRequest;
import scansession.ScanSession;

/**
 * One OCR pipeline of a tab (BaseScanOcrTask): runs a page's OCR request and reports to the doc
 * callback, the tab's result callback and the flow's scan session.
 */
public interface ScanOcrTaskProvider {

    /** The detect settings the next runs use; null makes the next run fall back to its default. */
    void setScanConfig(@Nullable DetectRequestBuilder builder);

    void runScan(@NonNull OcrRequest request, @Nullable DocOcrCallback callback,
                 @Nullable ValueCallback2<BaseTabOcrManager.OcrResult> bridgeCallback,
                 @Nullable ScanSession scanSession);
}
