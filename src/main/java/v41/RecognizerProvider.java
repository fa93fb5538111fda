/*
 * Kotlin zero-argument function returning BookCaptureProcessor.createRecognizer's result on each
 * invoke.
 */
package v41;

import kotlin.jvm.functions.Function0;

public final class RecognizerProvider implements Function0 {

    @Override
    public final Object invoke() {
        return BookCaptureProcessor.createRecognizer();
    }
}
