/*
 * Holds one timed-out flag shared by a call's uploads; UploadTimeoutHandler sets it when the
 * timeout fires.
 */
package com.alrivik.feature.filepicker.fileconvert.converter;

public class UploadTimeoutState {
    private boolean timedOut;

    public boolean isTimedOut() {
        return timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }
    public interface UploadListener{}

}
