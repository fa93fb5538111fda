/*
 * Kotlin zero-argument function returning BookCaptureProcessor.createPreprocessor's result on each
 * invoke.
 */
package v41;

import kotlin.jvm.functions.Function0;

public final class PreprocessorProvider implements Function0 {

    @Override
    public final Object invoke() {
        return BookCaptureProcessor.createPreprocessor();
    }
}
