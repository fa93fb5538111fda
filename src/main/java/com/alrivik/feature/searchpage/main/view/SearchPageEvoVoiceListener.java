package com.alrivik.feature.searchpage.main.view;

import com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener;

/**
 * The search page window's part in voice input: while the voice panel is up the edit text is off,
 * so typed and spoken input do not mix; it is on again when the panel hides. The other voice
 * events are the voice view's own and leave the window as it is.
 */
final class SearchPageEvoVoiceListener implements EvoVoiceButtonListener {
    private final SearchPageWindow window;

    SearchPageEvoVoiceListener(SearchPageWindow window) {
        this.window = window;
    }

    @Override
    public void onEvoVoiceShow() {
        window.setEditTextEnabled(false);
    }

    @Override
    public void onEvoVoiceHidden() {
        window.setEditTextEnabled(true);
    }

    @Override
    public void onPressDown() {
    }

    @Override
    public void onVoiceReady() {
    }

    @Override
    public void onSlideUpChanged(boolean slideUp) {
    }

    @Override
    public void onTextInput(String text) {
    }

    @Override
    public void onVoiceRelease() {
    }

    @Override
    public void onVoiceStop() {
    }

    @Override
    public void onDetachedFromWindow() {
        // The panel goes with the view, so typing is allowed again.
        window.setEditTextEnabled(true);
    }
}
