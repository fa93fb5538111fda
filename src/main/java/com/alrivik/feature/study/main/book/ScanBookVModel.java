/*
 * Holds the scan-book tab state shared between the manager, preview and effect. It keeps an atomic
 * shot counter with a base recorded by setInitialCount, a fixed 500-shot cap, the live AB/BA
 * position, the SINGLE/DOUBLE mode and a capturing flag. holdCapture sets the flag and schedules
 * releaseCapture after a delay, first removing any release still scheduled. releaseCapture can
 * also be called directly when a result arrives.
 */
package com.alrivik.feature.study.main.book;

import androidx.lifecycle.MutableLiveData;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import liveevent.ClickCallback;

public class ScanBookVModel {

    private final AtomicInteger shotCount = new AtomicInteger(0);
    private final Runnable resetTask;
    private final MutableLiveData<AB_POSITION> positionLive = new MutableLiveData<>(AB_POSITION.AB);
    private final MutableLiveData<ScanBookTabManager.BookCaptureMode> captureModeLive = new MutableLiveData<>(ScanBookTabManager.BookCaptureMode.DOUBLE);
    private final MutableLiveData<Boolean> flagLive = new MutableLiveData<>();
    /**
     * Set only by setInitialCount. resetShots leaves it unchanged.
     */
    private int countBase;
    private boolean capturing;

    public enum AB_POSITION {
        AB,
        BA
    }

    public ScanBookVModel() {
        new ClickCallback<>();
        // Kept as one Runnable instance so holdCapture can remove the earlier scheduled release
        // before posting a new one.
        resetTask = this::releaseCapture;
    }

    public MutableLiveData<AB_POSITION> getPositionLive() {
        return positionLive;
    }

    public MutableLiveData<ScanBookTabManager.BookCaptureMode> getCaptureModeLive() {
        return captureModeLive;
    }

    public MutableLiveData<Boolean> getFlagLive() {
        return flagLive;
    }

    public int getShotCount() {
        return shotCount.get();
    }

    public int getCountBase() {
        return countBase;
    }

    public String getLimitMessage() {
        // Formats the limit text with the cap of 500, using Locale.CHINA.
        return String.format(Locale.CHINA, ResourceUtil.getString(R.string.paper_scan_shoot_count_limit), getMaxShots());
    }

    public int getMaxShots() {
        return 500;
    }

    public int getRemainingShots() {
        return getMaxShots() - shotCount.get();
    }

    public synchronized boolean isCapturing() {
        return capturing;
    }

    public int getNextCount() {
        // Example: a count of 3 gives 5 in DOUBLE mode and 4 otherwise, including when no mode is
        // set.
        if (captureModeLive.getValue() == ScanBookTabManager.BookCaptureMode.DOUBLE) {
            return shotCount.get() + 2;
        }
        return shotCount.get() + 1;
    }

    public void addShots(boolean batch) {
        // true adds 2, which onSplitResult passes for a two-part split. false adds 1.
        if (batch) {
            shotCount.set(shotCount.get() + 2);
        } else {
            shotCount.incrementAndGet();
        }
    }

    public void resetShots() {
        shotCount.set(0);
    }

    public void setInitialCount(int count) {
        shotCount.set(count);
        this.countBase = count;
    }

    public void togglePosition() {
        if (getPositionLive().getValue() == AB_POSITION.AB) {
            getPositionLive().setValue(AB_POSITION.BA);
        } else {
            getPositionLive().setValue(AB_POSITION.AB);
        }
    }

    public synchronized void holdCapture(long duration) {
        capturing = true;
        ThreadManager.removeRunnable(resetTask);
        // A duration of 0 or less sets the flag with no automatic release, leaving it held until
        // releaseCapture is called.
        if (duration > 0) {
            ThreadManager.postDelayed(2, resetTask, duration);
        }
    }

    public synchronized void releaseCapture() {
        capturing = false;
    }

}
