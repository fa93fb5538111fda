/*
 * Opens the reader for the book an AudioBookInfoAssembler describes, tagged as coming from TTS. If
 * the window that is current after that call is an AudioBookWindow, it then posts a
 * ShowAudioBookWindowTask for that window with a 500 ms delay.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import app.novel.shelf.ShelfReaderOpener;

import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.audio.AudioBookWindow;
import com.uc.application.novel.readerbusiness.audio.audiobook.type.AudioBookInfoAssembler;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

public final class AudioBookOpenTask implements Runnable {

    public final AudioBookInfoAssembler assembler;
    public final int type;
    public final boolean autoOpenCatalog;
    public final JSONObject extraInfo;

    public AudioBookOpenTask(AudioBookInfoAssembler assembler, int type, boolean autoOpenCatalog, JSONObject extraInfo) {
        this.assembler = assembler;
        this.type = type;
        this.autoOpenCatalog = autoOpenCatalog;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        // bookId takes the assembler's novel id and sourceBookId takes its book id; type,
        // autoOpenCatalog and extraInfo pass through from the constructor unchanged.
        OpenReaderConfig config = new OpenReaderConfig(new OpenReaderConfig.Builder().setFrom2("fromTTS").setBookId2(assembler.getNovelId()).setSourceBookId2(assembler.getBookId()).setType(type).setAutoOpenCatalog(autoOpenCatalog).setNativeWebDalmeRia(true).setExtraInfo2(extraInfo));
        new ShelfReaderOpener().openReader(config);
        // Read only after openReader returns, so it sees whichever window is current once that
        // call has run.
        AbsWindow currentWindow = NovelDispatchManager.getInstance().getCurrentWindow();
        if (currentWindow instanceof AudioBookWindow) {
            // Posted through ThreadManager with first argument 2 and a 500 ms delay, instead of
            // being run inline.
            ThreadManager.postDelayed(2, new ShowAudioBookWindowTask(currentWindow), 500L);
        }
    }
}
