/*
 * Forwards attach and detach of the reader's window to the window's attach state handler, which is
 * fetched again from DalmeRiaBusinessWindow on each event. Destroy, auto-turn pause and auto-turn
 * resume are ignored, and the priority is a fixed 0.
 */
package com.uc.application.novel.readerbusiness;

import readerlistener.ReaderLifecycleListener;

class WindowAttachListener implements ReaderLifecycleListener {
    final DalmeRiaBusinessWindow window;

    WindowAttachListener(DalmeRiaBusinessWindow dalmeRiaBusinessWindow) {
        this.window = dalmeRiaBusinessWindow;
    }

    @Override
    public void onAttachedToWindow() {
        DalmeRiaBusinessWindow.getAttachStateHandler(this.window).onWindowAttached();
    }

    @Override
    public void onDetachedFromWindow() {
        DalmeRiaBusinessWindow.getAttachStateHandler(this.window).onWindowDetached();
    }

    @Override
    public void onReaderDestroy() {
    }

    @Override
    public int priority() {
        return 0;
    }

    @Override
    public void onPauseAutoTurn() {
    }

    @Override
    public void onResumeAutoTurn() {
    }
}
