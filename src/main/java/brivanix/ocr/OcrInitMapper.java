/*
 * Second step of the OCR chain: takes the ModelInfo emitted by the model source, initialises
 * OcrEngine with the request's confidence, and emits TRUE so detection runs next. An init failure
 * throws RxCustomException with code -2, which ends the chain in OcrResultObserver.onError.
 */
package brivanix.ocr;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;

import io.reactivex.functions.Function;

public final class OcrInitMapper implements Function {
    public final float confidence;

    public OcrInitMapper(float confidence) {
        this.confidence = confidence;
    }

    @Override // Function
    public final Object apply(Object obj) throws RxCustomException {
        DownloadData.ModelInfo modelInfo = (DownloadData.ModelInfo) obj;
        OcrEngine.initModel(this.confidence, modelInfo);
        return Boolean.TRUE;
    }
}
