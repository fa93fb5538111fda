/*
 * Implements the ImageRequestQueue callbacks registered by the TTS highlight view. Only the
 * close-audio-window event does any work, and only when the top window from NovelDispatchManager
 * is an AudioBookWindow; in that case it looks up the window below it.
 */
package com.uc.application.novel.reader.view;

import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import functions.Action2;
import bridge.ImageRequestQueue;

class AudioWindowListener implements ImageRequestQueue {
    @Override
    public void onCloseAudioWindow() {
        final AbsWindow currentWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        if (currentWindow instanceof AudioBookWindow) {
            NovelDispatchManager.getInstance().getWindowBelow(currentWindow);
        }
    }

    @Override
    public void request(String rankUrn, Action2 callback) {

    }

    @Override
    public void showToast(String toastMsg) {

    }
}
