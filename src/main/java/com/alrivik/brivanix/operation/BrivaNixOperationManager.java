package com.alrivik.brivanix.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.util.AppContextProvider;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operation cases of the camera entrance: the delivered ones (the tree names no remote
 * resource for them, so there are none) and one that a deep link pushed.
 * It counts how often each case was shown, so that a case stops after its limit.
 */
public final class BrivaNixOperationManager {

    private static final String PREFS = "brivanix_operation";
    private static final BrivaNixOperationManager INSTANCE = new BrivaNixOperationManager();

    private final List<Runnable> mListeners = new CopyOnWriteArrayList<>();
    private volatile List<CameraUICase> mCases;
    private volatile CameraUICase mPushedCase;

    private BrivaNixOperationManager() {
    }

    public static BrivaNixOperationManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = AppContextProvider.getContext();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    /** The cases in order, the pushed one first. */
    public List<CameraUICase> getCases() {
        List<CameraUICase> cases = mCases;
        if (cases == null) {
            cases = load();
            mCases = cases;
        }
        List<CameraUICase> all = new ArrayList<>();
        if (mPushedCase != null) {
            all.add(mPushedCase);
        }
        all.addAll(cases);
        return all;
    }

    private static List<CameraUICase> load() {
        return new ArrayList<>();
    }

    /** The first case that may still be shown, or {@link CameraUICase#NONE}. */
    public CameraUICase pickCase() {
        for (CameraUICase uiCase : getCases()) {
            if (uiCase.getMaxShowCount() <= 0 || getShowCount(uiCase.getCaseId()) < uiCase.getMaxShowCount()) {
                return uiCase;
            }
        }
        return CameraUICase.NONE;
    }

    public int getShowCount(String caseId) {
        SharedPreferences prefs = prefs();
        return prefs != null && caseId != null ? prefs.getInt(caseId, 0) : 0;
    }

    /** Counts one more showing of the case. */
    public void markShown(CameraUICase uiCase) {
        SharedPreferences prefs = prefs();
        if (prefs == null || uiCase == null || TextUtils.isEmpty(uiCase.getCaseId())) {
            return;
        }
        prefs.edit().putInt(uiCase.getCaseId(), prefs.getInt(uiCase.getCaseId(), 0) + 1).apply();
    }

    /** The case was acted on: a case with a show limit counts as shown up to it, so it is not picked again. */
    public void markUsedUp(CameraUICase uiCase) {
        SharedPreferences prefs = prefs();
        if (prefs == null || uiCase == null || TextUtils.isEmpty(uiCase.getCaseId()) || uiCase.getMaxShowCount() <= 0) {
            return;
        }
        prefs.edit().putInt(uiCase.getCaseId(), uiCase.getMaxShowCount()).apply();
    }

    /** Shows the case before all others (from a deep link). */
    public void pushCase(CameraUICase uiCase) {
        mPushedCase = uiCase;
        notifyChanged();
    }

    public void addListener(Runnable listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    private void notifyChanged() {
        for (Runnable r : mListeners) {
            r.run();
        }
    }

    /** Forgets how often the cases were shown, so that all show again. */
    public void reset() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        notifyChanged();
    }

    /** Drops the loaded and pushed cases; they are read again when next needed. */
    public void clearCache() {
        mCases = null;
        mPushedCase = null;
        notifyChanged();
    }
}
