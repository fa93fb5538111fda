package com.alrivik.feature.filepicker.camera.sort;

import android.webkit.ValueCallback;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.filepicker.model.FileData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the photo sort window (ScankPhotoSortWindow) reorders and how it imports, as the image
 * picker hands it over: the picked photos (the FileData items are the picker's own), the pick
 * limit, whether only a full set of maxCount may be imported (the picker's finish-on-select),
 * whether importing needs login (the picker's preselected flag) with the LiveData raised while
 * the login is pending, and the listeners of reorders, of the import and of the window closing.
 */
public class PhotoSortModel {
    private final List<FileData> selectedFiles = new ArrayList<>();
    private int maxCount;
    private boolean exactCount;
    private boolean loginRequired;
    private MutableLiveData<Boolean> loginPending = new MutableLiveData<>(false);
    private ReorderDataListener reorderListener;
    private ValueCallback<Boolean> importCallback;
    private ValueCallback<Boolean> onCloseListener;

    public List<FileData> getSelectedFiles() {
        return selectedFiles;
    }

    public void setSelectedFiles(List<FileData> files) {
        selectedFiles.clear();
        if (files != null) {
            selectedFiles.addAll(files);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** Import is allowed only with exactly maxCount photos. */
    public boolean isExactCount() {
        return exactCount;
    }

    public void setFinishOnSelect(boolean finishOnSelect) {
        this.exactCount = finishOnSelect;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setPreselected(boolean preselected) {
        this.loginRequired = preselected;
    }

    /** Set to true while the import waits for the login it asked for. */
    public MutableLiveData<Boolean> getLoginPending() {
        return loginPending;
    }

    public void setSelectedCountLiveData(MutableLiveData<Boolean> liveData) {
        if (liveData != null) {
            this.loginPending = liveData;
        }
    }

    /** Hears the reorders and removals the sort window makes. */
    public ReorderDataListener getSortListener() {
        return reorderListener;
    }

    public void setReorderListener(ReorderDataListener listener) {
        this.reorderListener = listener;
    }

    public ValueCallback<Boolean> getImportCallback() {
        return importCallback;
    }

    public void setImportCallback(ValueCallback<Boolean> callback) {
        this.importCallback = callback;
    }

    public ValueCallback<Boolean> getOnCloseListener() {
        return onCloseListener;
    }

    public void setOnCloseListener(ValueCallback<Boolean> listener) {
        this.onCloseListener = listener;
    }
}
