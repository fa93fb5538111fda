/*
 * Adapts HighlightRepository.Companion.submitCode to Callback2; an argument that is not a
 * HighlightSubmitResponse fails the cast.
 */
package com.bririlin.kmp.kmp_clouddrive.video.ai.highlights.generation.data;

import functional.Callback2;

public final class SubmitResponseInvoker implements Callback2{

    @Override
    public final Object invoke(Object remote) {
        return HighlightRepository.Companion.submitCode((HighlightSubmitResponse) remote);
    }
}
