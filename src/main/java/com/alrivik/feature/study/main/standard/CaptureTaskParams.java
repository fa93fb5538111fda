/*
 * Holds the inputs of one capture task: a random task id made at construction, the camera sub-tab,
 * a task loader and the list of image items. The with-methods each set one value and return the
 * same object, so calls can be chained and then read back through the getters. Config values are
 * not kept in fields of this object; they go to the store from ConfigStore.getInstance().
 */
package com.alrivik.feature.study.main.standard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.task.main.TakePicTaskLoader;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.config.Config;
import com.alrivik.feature.study.main.config.ConfigStore;

import java.util.List;
import java.util.UUID;

/**
 * task config holder
 */
public class CaptureTaskParams<T extends StandardImageInfo> {

    protected final ConfigStore config = ConfigStore.getInstance();
    protected String taskId;
    protected CameraSubTabID subTab;
    protected TakePicTaskLoader<T> task;
    protected List<T> items;

    public CaptureTaskParams(CameraSubTabID subTab) {
        // Concatenating with the empty string gives the UUID's text form, so each new params
        // object gets its own random id.
        this.taskId = "" + UUID.randomUUID();
        this.subTab = subTab;
    }

    public <ValueT> CaptureTaskParams<T> withConfig(@NonNull Config.ConfigKey<ValueT> key, @Nullable ValueT value) {
        config.put(key, value);
        return this;
    }

    public CaptureTaskParams<T> withItems(List<T> items) {
        this.items = items;
        return this;
    }
    public CaptureTaskParams<T> withTask(TakePicTaskLoader<T> task) {
        this.task = task;
        return this;
    }

    public List<T> getItems() {
        return items;
    }

    public TakePicTaskLoader<T> getTask() {
        return task;
    }

    public String getTaskId() {
        return taskId;
    }

    public CameraSubTabID getSubTab() {
        return subTab;
    }

    /**
     * Reads from the same store that withConfig writes to.
     */
    public String getConfigString(Config.ConfigKey<String> key, String defaultValue) {
        return config.get(key, defaultValue);
    }

}
