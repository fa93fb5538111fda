package brivanix.ocr;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;

import zx2.h_2;

public final class OcrInitMapper implements h_2 {
    public final float confidence;

    public OcrInitMapper(float confidence) {
        this.confidence = confidence;
    }

    @Override // zx2.h_2
    public final Object apply(Object obj) throws RxCustomException {
        DownloadData.ModelInfo modelInfo = (DownloadData.ModelInfo) obj;
        OcrEngine.initModel(this.confidence, modelInfo);
        return Boolean.TRUE;
    }
}
