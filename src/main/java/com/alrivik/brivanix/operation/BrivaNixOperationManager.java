package com.alrivik.brivanix.operation;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alrivik.util.AppContextProvider;
import com.uc.sdk.cms.CMSService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operation cases of the camera entrance: those the CMS resource "cms_camera_entrance_cases"
 * delivers (a JSON array, or an object with an "items" array) and one that a deep link pushed.
 * It counts how often each case was shown, so that a case stops after its limit.
 */
public final class BrivaNixOperationManager {

    static final String CMS_RES_CODE = "cms_camera_entrance_cases";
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
        List<CameraUICase> cases = new ArrayList<>();
        String json = CMSService.getInstance().getDataConfigJson(CMS_RES_CODE);
        if (TextUtils.isEmpty(json)) {
            return cases;
        }
        try {
            String trimmed = json.trim();
            JSONArray array = trimmed.startsWith("[") ? new JSONArray(trimmed)
                    : new JSONObject(trimmed).optJSONArray("items");
            for (int i = 0; array != null && i < array.length(); i++) {
                CameraUICase uiCase = CameraUICase.fromJson(array.optJSONObject(i));
                if (uiCase != null) {
                    cases.add(uiCase);
                }
            }
        } catch (JSONException ignored) {
            // A broken resource gives no cases.
        }
        return cases;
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
