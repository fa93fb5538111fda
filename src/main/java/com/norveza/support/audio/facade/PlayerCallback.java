/*
 * Plays a sentence given a non-null CallbackResult with a writable success field and an
 * InterceptNext.
 */
package com.norveza.support.audio.facade;

import androidx.annotation.NonNull;

public interface PlayerCallback {

    class CallbackResult {
        public boolean success;
    }

    void play(String sentence, @NonNull CallbackResult callback, InterceptNext interceptNext);
}
