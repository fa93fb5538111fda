/*
 * List item model for the camera-open entry in the picker grid. During diffing, any two instances
 * count as the same item with the same contents.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import com.alrivik.filepicker.model.BaseItemViewModel;

public class CameraOpenItemViewModel extends BaseItemViewModel {

    public static final int VIEW_TYPE = 0;

    public CameraOpenItemViewModel() {
        super();
        viewType = VIEW_TYPE;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel viewModel) {
        // Only the type is compared, so there is at most one distinct camera entry for diffing.
        return viewModel instanceof CameraOpenItemViewModel;
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel viewModel) {
        return viewModel instanceof CameraOpenItemViewModel;
    }
}
