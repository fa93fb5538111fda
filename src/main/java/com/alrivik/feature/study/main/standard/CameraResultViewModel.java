/*
 * Shared state for a camera result screen. LiveData fields drive the window's title, loading
 * overlay and toolbar. ClickCallback fields carry one-off events that the window callbacks post
 * and that presenters observe. Both groups are built in the constructor through overridable init
 * methods, live data first.
 */
package com.alrivik.feature.study.main.standard;

import androidx.lifecycle.MutableLiveData;

import liveevent.ClickCallback;

public abstract class CameraResultViewModel {
    private ClickCallback<Object> exitEvent;
    private ClickCallback<Object> firstActionEvent;
    private ClickCallback<Object> secondActionEvent;
    private ClickCallback<Object> thirdActionEvent;
    private MutableLiveData<Boolean> exportVisible;
    private MutableLiveData<String> titleText;
    private MutableLiveData<Boolean> loadingVisible;
    private MutableLiveData<String> loadingText;
    private MutableLiveData<Boolean> toolBarAction1Enabled;
    private MutableLiveData<Boolean> toolBarAction2Enabled;

    public CameraResultViewModel() {
        // Overrides run before subclass field initializers and must call super, or the matching
        // getters return null.
        initLiveData();
        initEventSources();
    }

    protected void initEventSources() {
        exitEvent = new ClickCallback<>();
        firstActionEvent = new ClickCallback<>();
        secondActionEvent = new ClickCallback<>();
        thirdActionEvent = new ClickCallback<>();
    }

    protected void initLiveData() {
        // Defaults the window shows on first observe: empty loading and title text, loading
        // hidden, both toolbar actions enabled and export visible.
        loadingText = new MutableLiveData<>("");
        loadingVisible = new MutableLiveData<>(false);
        titleText = new MutableLiveData<>("");
        toolBarAction1Enabled = new MutableLiveData<>(true);
        toolBarAction2Enabled = new MutableLiveData<>(true);
        exportVisible = new MutableLiveData<>(true);
    }

    public ClickCallback<Object> getExitEvent() {
        return exitEvent;
    }

    public ClickCallback<Object> getFirstActionEvent() {
        return firstActionEvent;
    }

    public ClickCallback<Object> getSecondActionEvent() {
        return secondActionEvent;
    }

    public ClickCallback<Object> getThirdActionEvent() {
        return thirdActionEvent;
    }

    public MutableLiveData<String> getTitleText() {
        return titleText;
    }

    public MutableLiveData<Boolean> getLoadingVisible() {
        return loadingVisible;
    }

    public MutableLiveData<String> getLoadingText() {
        return loadingText;
    }

    public MutableLiveData<Boolean> getToolBarAction1Enabled() {
        return toolBarAction1Enabled;
    }

    public MutableLiveData<Boolean> getToolBarAction2Enabled() {
        return toolBarAction2Enabled;
    }

    public MutableLiveData<Boolean> getExportVisible() {
        return exportVisible;
    }
}
