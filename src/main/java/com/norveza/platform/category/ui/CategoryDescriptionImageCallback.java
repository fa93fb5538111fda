/*
 * Passes a colour extracted from a description icon on to the CategoryTabCallback found in
 * ObserverRegistry, together with the description row height of 78 dp converted to pixels by the
 * view, so the tab area can take its tint from that icon.
 */
package com.norveza.platform.category.ui;

import com.norveza.platform.category.CategoryTabCallback;
import com.norveza.platform.framework.util.PaletteUtil;

import observer.ObserverRegistry;

class CategoryDescriptionImageCallback implements PaletteUtil.ColorCallback {
    final CategoryTagDescriptionTemplate.CategoryDescriptionView view;

    CategoryDescriptionImageCallback(CategoryTagDescriptionTemplate.CategoryDescriptionView view) {
        this.view = view;
    }

    @Override
    public void onResult(int color) {
        // fall back to the default tint when no color was extracted
        if (color == 0) {
            color = 13560801;
        }
        CategoryTabCallback executor = ObserverRegistry.get(CategoryTabCallback.class);
        // The same 78 dp as the row height set in CategoryDescriptionView.createContentView.
        executor.onTabChanged(color, view.dpToPx(78.0F));
    }
}
