package brivanix.ocr;

import zx2.h_2;

public final class ModelFetchMapper implements h_2 {
    @Override // zx2.h_2
    public final Object apply(Object obj) {
        return OcrEngine.loadModel((String) obj);
    }
}
