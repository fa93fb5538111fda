/*
 * Runnable that holds one AudioBookController and, when run, passes it to
 * AudioBookController.runScheduled.
 */
package com.uc.application.novel.readerbusiness.audio;

class NovelAudioDataFacade$3 implements Runnable {
    final AudioBookController this$0;

    NovelAudioDataFacade$3(AudioBookController audioBookController) {
        this.this$0 = audioBookController;
    }

    public void run() {
        AudioBookController.runScheduled(this.this$0);
    }
}
