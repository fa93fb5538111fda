/*
 * Mirrors a CropModel into LiveData fields and forwards crop commands to it. bindCropModel seeds
 * all five LiveData values from the model, then registers a CropStateListener. A rotation change
 * republishes rotation and the current topic box, and a size change republishes size and the box
 * list. Page changes republish nothing, and cropStateData is set only at bind time. Every other
 * method dereferences cropModel, so bindCropModel must run first or those calls throw
 * NullPointerException.
 */
package com.alrivik.feature.study.edit.welsavio;

import android.graphics.Rect;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

import cropresult.CropData;
import cropmodel.CropModel;
import cropmodel.CropStateListener;
import topicmodel.PageCacheInfo;
import topicmodel.TopicBox;

/**
 * 题目裁剪数据配置
 */
public class WelsaVioViewModel {

    /**
     * Null until bindCropModel assigns it.
     */
    private CropModel cropModel;

    private final MutableLiveData<TopicBox> pageData = new MutableLiveData<>();

    private final MutableLiveData<List<TopicBox>> pageListData = new MutableLiveData<>();

    private final MutableLiveData<PageCacheInfo> cropStateData = new MutableLiveData<>();
    private final MutableLiveData<Integer> rotationData = new MutableLiveData<>();
    private final MutableLiveData<Integer> sizeData = new MutableLiveData<>();

    /**
     * Uses LiveData.setValue, so it must be called on the main thread, as must the listener
     * callbacks below.
     */
    public void bindCropModel(CropModel cropModel) {
        // Reads from the parameter, so setting this before the field assignment is harmless.
        cropStateData.setValue(cropModel.getPageCacheInfo());
        this.cropModel = cropModel;
        pageData.setValue(cropModel.getCurrentTopicBox());
        sizeData.setValue(cropModel.getSize());
        rotationData.setValue(cropModel.getRotation());
        pageListData.setValue(cropModel.getTopicBoxes());
        // The listener captures the parameter, which is the same object as the field, so reads
        // inside it see the bound model.
        this.cropModel.setCropStateListener(new CropStateListener() {
            @Override
            public void onRotationChange() {
                rotationData.setValue(cropModel.getRotation());
                pageData.setValue(cropModel.getCurrentTopicBox());
            }

            @Override
            public void onSizeChange() {
                sizeData.setValue(cropModel.getSize());
                pageListData.setValue(cropModel.getTopicBoxes());
            }

            // Intentionally empty here: no LiveData is refreshed when the page changes.
            @Override
            public void onPageChange() {
            }
        });
    }

    public void setCropRect(Rect rect) {
        this.cropModel.setCropRect(rect);
    }

    public CropData getCropResult() {
        return cropModel.getCropResult();
    }

    public MutableLiveData<List<TopicBox>> getPageListLiveData() {
        return pageListData;
    }

    public MutableLiveData<TopicBox> getPageLiveData() {
        return pageData;
    }

    public MutableLiveData<PageCacheInfo> getCropStateLiveData() {
        return cropStateData;
    }

    public MutableLiveData<Integer> getRotationLiveData() {
        return rotationData;
    }

    public MutableLiveData<Integer> getSizeLiveData() {
        return sizeData;
    }

    public void rotate() {
        cropModel.rotate();
    }

    /**
     * The listener is passed straight to the model; this class keeps no reference to it.
     */
    public void setCropListener(WelsaVioImageView.CropListener listener) {
        cropModel.setCropListener(listener);
    }

    public void applyCrop() {
        cropModel.applyCrop();
    }

    public boolean isValid() {
        return cropModel.isValid();
    }

    public void reset() {
        cropModel.reset();
    }
}
