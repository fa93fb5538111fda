/*
 * Connects the watermark edit panel's callbacks to the window's shared state. For each of color,
 * alpha and size, it first raises the matching action flag in the window's anti-theft context,
 * then stores the new value in the view model's live data for that setting. Each method can be
 * replaced by a hot patch.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;

public class WatermarkEditListenerImpl implements WatermarkEditPanel.WatermarkEditListener {
    private static transient ISurgeon $surgeonFlag;
    final WaterMarkWindow window;
    final AntiTheftViewModel model;

    WatermarkEditListenerImpl(WaterMarkWindow window, AntiTheftViewModel model) {
        this.window = window;
        this.model = model;
    }

    @Override
    public void onColorChanged(WatermarkEditPanel.ColorItem colorItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, colorItem});
            return;
        }
        AntiTheftContext context = WaterMarkWindow.getAntiTheftContext(window);
        // The flag is raised before the value is set. Observers that setValue runs synchronously
        // therefore already see CHANGE_COLOR marked.
        context.setActionFlag(AntiTheftContext.ACTION_FLAG.CHANGE_COLOR, true);
        // Color uses setValue, so it reaches observers immediately and needs the main thread.
        model.getColorData().setValue(colorItem.getColor());
    }

    @Override
    public void onAlphaChanged(int resId[], int value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, resId, value});
            return;
        }
        AntiTheftContext context = WaterMarkWindow.getAntiTheftContext(window);
        context.setActionFlag(AntiTheftContext.ACTION_FLAG.CHANGE_ALPHA, true);
        // Alpha uses postValue, unlike color. A read of the live data right after this call may
        // still return the old value until the main thread processes the post.
        model.getAlphaData().postValue(value);
    }

    @Override
    public void onSizeChanged(int resId[], int value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, resId, value});
            return;
        }
        AntiTheftContext context = WaterMarkWindow.getAntiTheftContext(window);
        context.setActionFlag(AntiTheftContext.ACTION_FLAG.CHANGE_SIZE, true);
        // As with alpha, the size value is posted and arrives on the main thread later, so it is
        // read after the flag has been set.
        model.getSizeData().postValue(value);
    }
}
