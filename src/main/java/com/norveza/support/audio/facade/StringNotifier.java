/*
 * Action holding a speaker string passed to onSpeakerChanged; a null speaker is passed through as
 * is.
 */
package com.norveza.support.audio.facade;

import functions.Action2;

public final class StringNotifier implements Action2 {

    public final String speaker;

    public StringNotifier(String speaker) {
        this.speaker = speaker;
    }

    @Override
    public final void accept(Object t) {
        ((PlayerListener) t).onSpeakerChanged(speaker);
    }
}
