/*
 * Gives each item of a picker grid its span, using the item kinds from the window's imageAdapter
 * and the window's date-title switch: date titles that are shown and full-span items take the
 * whole row, and any other item takes one column.
 */
package com.alrivik.feature.study.imagepicker;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ImageGridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private static transient ISurgeon $surgeonFlag;

    final BaseImagePickerWindow window;
    final int spanCount;

    ImageGridSpanSizeLookup(BaseImagePickerWindow window, int spanCount) {
        this.window = window;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        ISurgeon surgeon = $surgeonFlag;
        // When hook id "1" is supported, its result is used as the span, so it must return an
        // Integer.
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this, position});
        }

        // With spanCount 4, a date title spans 4 only while isShowDateTitle is true and spans 1
        // otherwise; a full-span item always spans 4.
        return (window.imageAdapter.isDateTitleItem(position) && window.isShowDateTitle())
                || window.imageAdapter.isFullSpanItem(position) ? spanCount : 1;
    }
}
