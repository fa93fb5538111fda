/*
 * Holds the options for one practice capture: the session holder the photo goes into, an optional
 * result callback, a save switch, and an optional scene and sub-tab pair.
 * QuestionPracticeTabManager.onImageCaptured reads the scene and sub-tab to decide whether to
 * update a page or add one. Saving is off by default, and finishing after capture is fixed to
 * true.
 */
package com.alrivik.feature.study.main.practice.capture;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import study.practice.holder.PracticeModelHolder;

/**
 * 拍照配置
 */
public class CaptureConfig {

    private String scene;
    private String subTab;
    private boolean saveEnabled;
    @Nullable
    public PageResultCallback callback;
    public final PracticeModelHolder session;

    public CaptureConfig(@NonNull PracticeModelHolder session) {
        saveEnabled = false;
        this.session = session;
    }

    /**
     * @return 回调
     */
    @Nullable
    public PageResultCallback getCallback() {
        return callback;
    }

    public String getScene() {
        return scene;
    }

    public String getSubTab() {
        return subTab;
    }

    public boolean isFinishAfterCapture() {
        return true;
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    /**
     * 是否设置场景子栏目
     */
    public boolean hasSceneAndSubTab() {
        // Both values must be non-empty. If either is null or empty, a capture adds a new page
        // instead of updating one.
        return !TextUtils.isEmpty(subTab) && !TextUtils.isEmpty(scene);
    }

    public void setCallback(@Nullable PageResultCallback callback) {
        this.callback = callback;
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setSubTab(String subTab) {
        this.subTab = subTab;
    }
}
