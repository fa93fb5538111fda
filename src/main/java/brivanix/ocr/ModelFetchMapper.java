/*
 * Maps each emitted cache id to the model source from OcrEngine.loadModel for concatMap.
 */
package brivanix.ocr;

import io.reactivex.functions.Function;

public final class ModelFetchMapper implements Function {
    @Override // Function
    public final Object apply(Object obj) {
        return OcrEngine.loadModel((String) obj);
    }
}
