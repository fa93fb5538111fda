/*
 * Runnable that asks SpecialAudioManager to fetch the scene audio from TtsUrls into the special
 * directory derived from the app's external "sq_audio" folder, or from null when that folder is
 * unavailable.
 */
package com.uc.application.novel.readerbusiness.audio;

import java.io.File;

import app.AppContext;

import com.norveza.platform.audio.online.SpecialAudioManager;

public final class OfflineAudioDownloadTask implements java.lang.Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        String[] urls = {TtsUrls.sceneAudioPath};
        SpecialAudioManager mgr = SpecialAudioManager.getInstance();
        File dir = AppContext.getContext().getExternalFilesDir("sq_audio");
        mgr.fetchSpecialData(urls, SpecialAudioManager.getSpecialDir(dir != null ? dir.getAbsolutePath() : null), null);
    }
}
