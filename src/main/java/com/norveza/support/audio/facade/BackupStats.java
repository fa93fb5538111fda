package com.norveza.support.audio.facade;

import androidx.annotation.NonNull;

/**
 * Interceptor of player actions registered through AudioPlaybackFacade.addInterceptor. It gets the
 * action name ("play", "pause", "playNext", "playPrev", "seek", "stop", "destroy"), the request,
 * and the chain; the action goes on only when the interceptor calls chain.proceed().
 */
public interface BackupStats {

    /** The request of an intercepted action: autoPlay tells whether it starts playing by itself. */
    class ActionRunner {
        public boolean autoPlay;
    }

    void intercept(String method, @NonNull ActionRunner callback, ActionChain chain);
}
