/*
 * Forwards Lottie load failures to AiTrackLoadPage.handleError; the result is cast to Throwable,
 * so any other type throws ClassCastException.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import com.airbnb.lottie.LottieListener;

public final class AiTrackLoadErrorCallback implements LottieListener {
    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(Object error) {
        AiTrackLoadPage.handleError((Throwable) error);
    }
}
