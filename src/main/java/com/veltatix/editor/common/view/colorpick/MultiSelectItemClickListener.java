/*
 * Handles taps on list items in ColorMultiSelectLayout. While clicks are enabled it selects the
 * tapped position, unchecks the custom color view and reports the item's color with the custom
 * flag false.
 */
package com.veltatix.editor.common.view.colorpick;

import adapter.ColorListAdapter;

class MultiSelectItemClickListener implements ColorListAdapter.OnItemClickListener {
    final ColorMultiSelectLayout layout;

    MultiSelectItemClickListener(ColorMultiSelectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(ColorItem item, int position) {
        if (!this.layout.enableClick) {
            return;
        }
        String cmd = item.cmd;
        // Selection and unchecking happen before the listener check, so they apply even with no
        // listener.
        this.layout.colorAdapter.setSelectedIndex(position);
        this.layout.customColorView.setChecked(false);
        if (this.layout.eventListener != null) {
            if ("select_color".equals(cmd)) {
                this.layout.eventListener.onColorSelected(item.colorInfo.a, item.colorInfo.r, item.colorInfo.g, item.colorInfo.b, false);
            } else if (item.colorInfo != null) {
                this.layout.eventListener.onColorSelected(item.colorInfo.a, item.colorInfo.r, item.colorInfo.g, item.colorInfo.b, false);
            }
        }

    }
}
