/*
 * List item model for the picker header row. For list diffing, every HeaderData matches every
 * other HeaderData as both the same item and the same contents.
 */
package com.alrivik.feature.study.imagepicker.header;

import com.alrivik.filepicker.model.BaseItemViewModel;

public class HeaderData extends BaseItemViewModel {

    public static final int VIEW_TYPE = 34;

    public HeaderData() {
        super();
        viewType = VIEW_TYPE;
    }

    @Override
    public boolean areItemsTheSame(BaseItemViewModel viewModel) {
        // Only the type is compared, so two header instances never count as different.
        return viewModel instanceof HeaderData;
    }

    @Override
    public boolean areContentsTheSame(BaseItemViewModel viewModel) {
        return viewModel instanceof HeaderData;
    }
}
