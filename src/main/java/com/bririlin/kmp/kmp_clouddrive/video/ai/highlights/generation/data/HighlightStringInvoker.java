/*
 * Wraps HighlightRepository.Companion.decodeResultResponse as a Callback2, casting its argument to
 * String before decoding.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data;

import functional.Callback2;

public final class HighlightStringInvoker implements Callback2{

    @Override
    public final Object invoke(Object obj) {
        return HighlightRepository.Companion.decodeResultResponse((String) obj);
    }
}
