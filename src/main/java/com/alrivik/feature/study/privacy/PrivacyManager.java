package com.alrivik.feature.study.privacy;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import appenv.AppEnvironment;

/**
 * The camera's privacy ("no trace") mode, per camera tab: while it is on for a tab, that tab's
 * pictures are processed on the device with the on-device detection runtime. A tab must be
 * prepared once (the runtime started) before privacy mode can be turned on for it; turning it on
 * is the user's agreement to the mode.
 */
public final class PrivacyManager {

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private final Set<String> activeTabs = ConcurrentHashMap.newKeySet();
    private final Set<String> preparedTabs = ConcurrentHashMap.newKeySet();
    private volatile boolean agreed;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /** Turns privacy mode on for the tab; the tab must have been prepared. */
    public void enable(@NonNull String tab) {
        activeTabs.add(tab);
        agreed = true;
    }

    public void disable(@NonNull String tab) {
        activeTabs.remove(tab);
    }

    /** Whether privacy mode is on for the tab. */
    public boolean isActive(@Nullable String tab) {
        return tab != null && activeTabs.contains(tab);
    }

    /** Whether privacy mode is on for any tab. */
    public boolean isPrivacyOn() {
        return !activeTabs.isEmpty();
    }

    /** The same as {@link #isPrivacyOn()}: pictures are being taken without trace. */
    public boolean isWuhenMode() {
        return isPrivacyOn();
    }

    /** Whether the limits of privacy mode (such as the allowed filters) apply now. */
    public boolean isPrivacyProtectEnabled() {
        return isPrivacyOn();
    }

    /** Whether the result pages should tell the user the pictures stay on the device. */
    public boolean shouldShowTips() {
        return isPrivacyOn();
    }

    /** Whether the user has agreed to privacy mode, by turning it on at least once. */
    public boolean isAgreed() {
        return agreed;
    }

    /** The same as {@link #isAgreed()}. */
    public boolean isPrivacyAgreed() {
        return isAgreed();
    }

    /** Whether pictures may be processed under privacy mode now: it is on and agreed to. */
    public boolean isAuthorized() {
        return isPrivacyOn() && isAgreed();
    }

    /** Whether privacy mode can be turned on for the tab without preparing it first. */
    public boolean isPrepared(@Nullable String tab) {
        return tab != null && preparedTabs.contains(tab);
    }

    /**
     * Prepares privacy mode for the tab by starting the on-device detection runtime; on success
     * the tab is prepared and privacy mode is turned on for it. The listener hears the start,
     * the progress and the result on the main thread.
     */
    @SuppressLint("CheckResult")
    public void prepare(@NonNull String tab, @NonNull BackupSubCardListener listener) {
        ThreadManager.post(2, () -> {
            listener.onStart();
            listener.onProgress(new PrivacyPrepareProgress(tab, 0));
        });
        AppEnvironment.prepare(true).subscribe(ready -> finishPrepare(tab, Boolean.TRUE.equals(ready), listener),
                error -> finishPrepare(tab, false, listener));
    }

    private void finishPrepare(String tab, boolean success, BackupSubCardListener listener) {
        if (success) {
            preparedTabs.add(tab);
            enable(tab);
        }
        ThreadManager.post(2, () -> {
            if (success) {
                listener.onProgress(new PrivacyPrepareProgress(tab, 100));
            }
            listener.onResult(success);
        });
    }
}
