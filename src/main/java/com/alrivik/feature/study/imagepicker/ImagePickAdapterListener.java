/*
 * Image-load callback for the picker grid that forwards selection changes to the ImagePickTracker
 * singleton by item id. Each method first offers the call to the $surgeonFlag hook, passing this
 * instance along with the data.
 */
package com.alrivik.feature.study.imagepicker;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.view.adapter.ImageLoadCallback;

import org.jetbrains.annotations.NotNull;

public class ImagePickAdapterListener implements ImageLoadCallback {
    // Instrumentation hook; when supported, calls are dispatched to it instead
    private static transient ISurgeon $surgeonFlag;

    /**
     * A selection is recorded by id first, and then reportSelectionChanged is called, so the
     * change report runs after the new id is tracked.
     */
    public void onItemSelected(@NotNull FileData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, data});
            return;
        }
        ImagePickTracker.getInstance().trackSelect(data.getId());
        ImagePickTracker.getInstance().reportSelectionChanged();
    }

    /**
     * A deselection only records the id; unlike onItemSelected, it makes no reportSelectionChanged
     * call.
     */
    public void onItemDeselected(@NotNull FileData data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, data});
            return;
        }
        ImagePickTracker.getInstance().trackDeselect(data.getId());
    }
}
