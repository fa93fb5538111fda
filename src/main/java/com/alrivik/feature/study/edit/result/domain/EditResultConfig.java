/*
 * Holds the settings and page counters of one edit-result session. The constructor takes a
 * business id and a FilterSession, generates a task id, reads the check switch from
 * EditResultManager and builds its own CameraConfig and ProgressTracker. The other fields start at
 * their defaults and change through setters, some of which return this so they can be chained.
 * countPages recomputes the three page counters from a page list. Whether a RequestConfig has been
 * set through setScanRef decides what isUseCamera and isLoading report: with one set, camera
 * availability and camera loading are ignored.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.result.EditResultManager;
import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.camera.CameraConfig;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;

import java.util.List;

import appcontext.AppContextHolder;
import progress.ProgressTracker;
import config.RequestConfig;
import util.StringUtils2;

public class EditResultConfig {

    /**
     * Source of getScene; it is read on each call rather than copied, so the scene always follows
     * the session.
     */
    private final FilterSession context;
    private final String bizId;
    private final String taskId;
    @Deprecated
    private final CameraConfig cameraSession;
    private final ProgressTracker progressTracker;
    /**
     * This default never shows, because the constructor replaces it with
     * EditResultManager.isNeedCheck().
     */
    private boolean needCheck = true;
    private boolean useCamera = true;
    /**
     * The three counters start at zero and change only in countPages, which keeps pageCount equal
     * to validPageCount plus invalidPageCount.
     */
    private int pageCount;
    private int validPageCount;
    private int invalidPageCount;
    /**
     * Default cap of 500. setPageLimit replaces it with no range check, so a zero or negative
     * value is stored as given.
     */
    private int pageLimit = 500;
    private boolean loading;
    private boolean drawEnabled;
    private boolean filterEnabled;
    private boolean autoSave;
    private boolean hasMore = false;
    private RelicRecognitionArgs relicArgs;
    private TranslateArgs resultData;
    /**
     * When non-null, isUseCamera returns useCamera alone and isLoading returns true.
     */
    private RequestConfig scanRef;
    private boolean keepAlive;
    private boolean visible = true;
    private boolean flag = true;
    /**
     * Batch editing as set by CyleRioContext.setBatchEnabled.
     */
    private boolean notifyChanged;
    /**
     * Traceless (night) mode. The tree names no source or switch for it, so it stays at its
     * default, off.
     */
    private boolean nightMode;
    /**
     * Request settings that PaperPageRequestManager reads. The tree sets them nowhere (no setter,
     * switch or remote key is named), so they stay at their defaults: no source, no auto crop,
     * switch and sync off, rotation 0.
     */
    @Nullable
    private String source;
    private boolean autoCrop;
    private boolean switchEnabled;
    private boolean syncEnabled;
    private int defaultRotation;

    /**
     * Setters that return this can be chained after the constructor. setPageLimit, setDrawEnabled,
     * setLoading and several others return void and end a chain.
     */
    public EditResultConfig setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public EditResultConfig setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public EditResultConfig setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
        return this;
    }

    public EditResultConfig setRelicArgs(RelicRecognitionArgs relicArgs) {
        this.relicArgs = relicArgs;
        return this;
    }

    public void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void notifyChanged(boolean autoSave) {
    }

    public void setNotifyChanged(boolean notifyChanged) {
        this.notifyChanged = notifyChanged;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /** The scene of the session's filters. */
    @NonNull
    public String getScene() {
        return context.getScene();
    }

    @Nullable
    public String getSource() {
        return source;
    }

    public boolean isAutoCrop() {
        return autoCrop;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public int getDefaultRotation() {
        return defaultRotation;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public EditResultConfig setResultData(TranslateArgs resultData) {
        this.resultData = resultData;
        return this;
    }

    /**
     * Each instance gets its own task id from PaperNodeTask.generateTaskId, fixed for its life. It
     * reads needCheck only once, so a later change in EditResultManager does not reach a config
     * that already exists.
     */
    public EditResultConfig(@NonNull String bizId, @NonNull FilterSession context) {
        this.context = context;
        this.bizId = bizId;
        this.taskId = PaperNodeTask.generateTaskId();
        this.needCheck = EditResultManager.isNeedCheck();
        this.cameraSession = new CameraConfig(AppContextHolder.getContext());
        this.progressTracker = new ProgressTracker();
    }

    /**
     * All counters are reset before the null check, so a null list leaves them at zero rather than
     * at their old values. A page counts as valid when StringUtils2.isValid accepts its id: for
     * three pages where isValid accepts two of the ids, the counts come out as 3, 2 and 1. A null
     * element throws NullPointerException on getPageId.
     */
    public void countPages(@Nullable List<PaperPage> pages) {
        pageCount = 0;
        validPageCount = 0;
        invalidPageCount = 0;
        if (null == pages) {
            return;
        }
        for (PaperPage page : pages) {
            pageCount++;
            if (StringUtils2.isValid(page.getPageId())) {
                validPageCount++;
            } else {
                invalidPageCount++;
            }
        }
    }

    public int getInvalidPageCount() {
        return invalidPageCount;
    }

    @NonNull
    public FilterSession getContext() {
        return context;
    }

    public RequestConfig getScanRef() {
        return scanRef;
    }

    /**
     * @return 统计到的页面总数
     */
    public int getPageCount() {
        return pageCount;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    public RelicRecognitionArgs getRelicArgs() {
        return relicArgs;
    }

    @NonNull
    public String getTaskId() {
        return taskId;
    }

    /**
     * @return 校验通过的页面数量
     */
    public int getValidPageCount() {
        return validPageCount;
    }

    @NonNull
    public String getBizId() {
        return bizId;
    }

    /**
     * The same tracker instance is returned on every call, so all callers share its state.
     */
    public ProgressTracker getProgressTracker() {
        return progressTracker;
    }

    public TranslateArgs getResultData() {
        return resultData;
    }

    public boolean isUseCamera() {
        // Example: with useCamera true and no scanRef, this returns true only if
        // cameraSession.isAvailable() does. With any scanRef set, the same call returns true
        // without asking the camera.
        if (null != scanRef) {
            return useCamera;
        }
        return useCamera && cameraSession.isAvailable();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        // Without a scanRef, the answer is the camera's own loading state, read fresh on each
        // call.
        if (null != scanRef) {
            return true;
        }
        return cameraSession.isLoading();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean needCheck() {
        return needCheck;
    }

    public boolean isFlag() {
        return flag;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public boolean isDrawEnabled() {
        return drawEnabled;
    }

    public boolean isNotifyChanged() {
        return loading;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setSaveNeeded(boolean needSave) {
    }

    /**
     * Passing null returns isUseCamera and isLoading to their camera-based answers.
     */
    public void setScanRef(@Nullable RequestConfig scanRef) {
        this.scanRef = scanRef;
    }

    public EditResultConfig setUseCamera(boolean useCamera) {
        this.useCamera = useCamera;
        return this;
    }

    public EditResultConfig setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        return this;
    }
}
