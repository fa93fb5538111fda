package com.talvovex.wellevex2.tab.image.option;

import android.view.View;

import app.cms2.OptionValue;
import app.ui.view.DebouncedClickListenerBase;

/**
 * Click on one ratio icon of the aspect option grid. The state is captured when the icon is bound
 * (the adapter rebinds every icon on each selection change). A tap on the selected icon does
 * nothing. While files are picked the selection stays on "origin" unless the model allows the
 * origin size to change ("true"). Otherwise the tapped value becomes the selection, the grid is
 * redrawn and the change is passed to the panel's listener.
 */
public final class AspectClickListener extends DebouncedClickListenerBase {
    final boolean selected;
    final String originSizeCanChange;
    final ImageAspectOptionView.OptionAdapter adapter;
    final OptionValue item;

    AspectClickListener(boolean selected, String originSizeCanChange,
                        ImageAspectOptionView.OptionAdapter adapter, OptionValue item) {
        super(true, 0L);
        this.selected = selected;
        this.originSizeCanChange = originSizeCanChange;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (selected) {
            return;
        }
        boolean originLocked = adapter.currentFileCount() > 0
                && "origin".equals(adapter.currentValue())
                && !"true".equals(originSizeCanChange);
        if (originLocked) {
            return;
        }
        adapter.updateSelectedValue(item.getValue());
        adapter.notifyDataSetChanged();
        adapter.notifyOptionChanged();
    }
}
