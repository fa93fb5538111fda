package com.uc.miniprogram.game.gameloading;

/**
 * Drives the loading widget's progress from a source (for example the program's web view) once
 * one is set; until then the widget shows the package download progress it is given directly.
 */
public class ProgressManager {

    /** Something that reports its own loading progress. */
    public interface ProgressSource {
        void setOnProgressListener(OnProgressListener listener);
    }

    /** Told the progress in percent (0..100). */
    public interface OnProgressListener {
        void onProgress(int percent);
    }

    private final OnProgressListener mTarget;
    private ProgressSource mSource;

    public ProgressManager(OnProgressListener target) {
        mTarget = target;
    }

    /** Follows the new source; the previous one is let go. */
    public void setProgressSource(ProgressSource source) {
        if (mSource == source) {
            return;
        }
        if (mSource != null) {
            mSource.setOnProgressListener(null);
        }
        mSource = source;
        if (source != null) {
            source.setOnProgressListener(mTarget);
        }
    }

    public ProgressSource getProgressSource() {
        return mSource;
    }

    /** Lets go of the source. */
    public void reset() {
        setProgressSource(null);
    }
}
