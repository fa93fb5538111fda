/*
 * Wraps a call to WelleVex2UploadWidget.openFullModeFor(owner, true) in a Runnable, so
 * UploadSelectionListener can post it to run after the current message.
 */
package com.talvovex.wellevex2.tab.common.upload;

public final class ReopenPanelTask implements Runnable {
    public final WelleVex2UploadWidget owner;

    public ReopenPanelTask(WelleVex2UploadWidget owner) {
        this.owner = owner;
    }

    public final void run() {
        WelleVex2UploadWidget.openFullModeFor(owner, true);
    }
}
