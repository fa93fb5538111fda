package com.alrivik.feature.webwindow.evmeza;

import com.ucweb.common.util.thread.ThreadManager;

/** Run once the user has logged in for a save: the save of the session goes on. */
final class LoginCallback implements Runnable {

    private final EvmeZaSession session;

    LoginCallback(EvmeZaSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> EvmeZaSession.startSave(session));
    }
}
