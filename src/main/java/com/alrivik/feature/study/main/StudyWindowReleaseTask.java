/*
 * Runnable that calls StudyWindowController.release every time it is run.
 */
package com.alrivik.feature.study.main;

public final class StudyWindowReleaseTask implements Runnable {
    @Override
    public final void run() {
        StudyWindowController.release();
    }
}
