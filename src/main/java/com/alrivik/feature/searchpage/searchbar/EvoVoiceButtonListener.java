/*
 * Callback contract through which a press-and-hold voice control reports gesture and lifecycle
 * events; EvoVoiceView invokes only press-down and detach.
 */
package com.alrivik.feature.searchpage.searchbar;

public interface EvoVoiceButtonListener {

    void onEvoVoiceHidden();

    void onEvoVoiceShow();

    void onPressDown();

    void onVoiceReady();

    void onSlideUpChanged(boolean slideUp);

    void onTextInput(String text);

    void onVoiceRelease();

    void onVoiceStop();

    void onDetachedFromWindow();
}
