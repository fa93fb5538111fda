package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.feature.clouddrive.sniffer.SnifferItem;

/**
 * Ties a sniffed item to the float page presenter that shows it, so the item's download state
 * changes reach that presenter.
 */
public class FloatPageSniffItemListener implements SnifferItem.SniffItemListener {
    public final SniffFloatPagePresenter presenter;

    public FloatPageSniffItemListener(SniffFloatPagePresenter presenter) {
        this.presenter = presenter;
    }
}
