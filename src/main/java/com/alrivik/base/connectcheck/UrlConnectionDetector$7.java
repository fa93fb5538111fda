/*
 * Runnable that UrlConnectionDetector.reset posts to the UI thread after it discards pending URLs;
 * it reads the detector's callback through getCallback and acts only when that returns non-null.
 */
package com.alrivik.base.connectcheck;

import app.novel.bridge.ConnectCheckListener;

class UrlConnectionDetector$7 implements Runnable {
    final UrlConnectionDetector detector;

    UrlConnectionDetector$7(UrlConnectionDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        UrlConnectionDetector detector = this.detector;
        if (UrlConnectionDetector.getCallback(detector) != null) {
            ((ConnectCheckListener) UrlConnectionDetector.getCallback(detector)).getClass();
            throw null;
        }
    }
}
