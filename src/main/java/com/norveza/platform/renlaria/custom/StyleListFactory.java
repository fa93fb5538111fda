/*
 * Supplies the style page's list widget with item creators. Each call builds a new
 * ColorItemCreator inner instance bound to the page, so the creator can reach the page's state.
 */
package com.norveza.platform.renlaria.custom;

import app.renlaria.ColorItemData;
import com.norveza.platform.widgets.ListWidget;

final class StyleListFactory<DATA> implements ListWidget.ItemCreatorFactory<ColorItemData> {
    final CustomCoverStyleOnePage page;

    StyleListFactory(CustomCoverStyleOnePage customCoverStyleOnePage) {
        this.page = customCoverStyleOnePage;
    }


    public final ListWidget.ItemCreator<ColorItemData> createItemCreator() {
        return this.page.new ColorItemCreator();
    }
}
