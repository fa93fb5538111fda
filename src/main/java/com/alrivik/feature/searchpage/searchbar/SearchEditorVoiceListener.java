/*
 * Voice-button listener for a SearchEditor that forwards only the hidden event to the
 * evoVoiceListener of the editor. Every other callback is an empty no-op.
 */
package com.alrivik.feature.searchpage.searchbar;

public final class SearchEditorVoiceListener implements EvoVoiceButtonListener {
    /**
     * Owning editor; its evoVoiceListener field is read again on each hidden event rather than
     * stored here.
     */
    final SearchEditor editor;

    SearchEditorVoiceListener(SearchEditor editor) {
        this.editor = editor;
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onEvoVoiceShow() {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onPressDown() {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onVoiceReady() {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onSlideUpChanged(boolean slideUp) {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onEvoVoiceHidden() {
        // Read at call time so a listener set or cleared later on the editor is honored; when it
        // is null the event is dropped.
        EvoVoiceButtonListener voiceListener = editor.evoVoiceListener;
        if (voiceListener != null) {
            voiceListener.onEvoVoiceHidden();
        }
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onTextInput(String text) {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onVoiceRelease() {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onVoiceStop() {
    }

    @Override // com.alrivik.feature.searchpage.searchbar.EvoVoiceButtonListener
	public void onDetachedFromWindow() {
    }
}
