package com.alrivik.feature.study.edit.result.data;

import com.alrivik.feature.study.edit.result.domain.model.FilterModel;

/**
 * Told when the crop model of a page changes; the model may be null when the crop was cleared.
 */
public interface PageChangeListener {
    void onCropUpdated(FilterModel model);
}
