/*
 * Adapts HighlightRepository.Companion.checkCode to Callback2 by casting its single argument to
 * HighlightCheckResponse.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data;

import functional.Callback2;

public final class CheckResponseInvoker implements Callback2{

    @Override
    public final Object invoke(Object obj) {
        return HighlightRepository.Companion.checkCode((HighlightCheckResponse) obj);
    }
}
