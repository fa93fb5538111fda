/*
 * Runnable that calls StudyWindowController.init every time it is run.
 */
package com.alrivik.feature.study.main;

public final class StudyWindowInitTask implements Runnable {
    @Override
    public final void run() {
        StudyWindowController.init();
    }
}
