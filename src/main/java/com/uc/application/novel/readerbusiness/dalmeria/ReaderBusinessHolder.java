/*
 * Holds one process-wide listener in a singleton that the nested holder class creates on first
 * use. Callers set the listener or read it; it stays null until set, and the window code checks
 * for null before using it.
 */
package com.uc.application.novel.readerbusiness.dalmeria;

import readerevent.AiFullscreenDetectedResult;

public class ReaderBusinessHolder
{

    private AiFullscreenDetectedResult listener;

    static class SingletonHolder {
        private static ReaderBusinessHolder instance = new ReaderBusinessHolder();

        static ReaderBusinessHolder getInstance() {
            return instance;
        }
    }

    public static ReaderBusinessHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public AiFullscreenDetectedResult getListener() {
        return listener;
    }

    public void setListener(AiFullscreenDetectedResult listener) {
        this.listener = listener;
    }
}
