/*
 * A Runnable that asks the shared AudioResourceDownloader to fetch the resource at
 * TtsApiPaths.sceneAudioPath into the app's external sq_audio folder.
 */
package com.uc.application.novel.readerbusiness.audio;

import java.io.File;

import app.CoverLoader;
import com.norveza.platform.audio.online.AudioResourceDownloader;

public final class SceneAudioDownloadTask implements Runnable {

    @Override
    public void run() {
        String[] sceneAudioPaths = new String[] { TtsApiPaths.sceneAudioPath };

        AudioResourceDownloader mgr = AudioResourceDownloader.getInstance();
        // getExternalFilesDir returns null when external storage is unavailable, and a null path
        // is then passed on.
        File externalFilesDir = CoverLoader.getContext().getExternalFilesDir("sq_audio");
        String storagePath = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
        mgr.download(sceneAudioPaths, AudioResourceDownloader.buildOptions(storagePath), null);
    }
}
