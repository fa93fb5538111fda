/*
 * Builds a folder's tile icon: a rounded background with up to four child icons arranged two to a
 * row, and passes reset, edit-mode and highlight calls on to the base widget. setFolderIcons does
 * the drawing, and the adapter calls resetFolderWidget and prepareFolderWidget before it on each
 * bind.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A folder of the navigation grid (type 3): its icon is a rounded tile holding small previews of
 * the first sites inside, two to a row.
 */
public class FolderWidget extends AnimatingWidget {
    private static final int MAX_PREVIEW = 4;

    private Drawable[] folderIcons;

    public FolderWidget(Context context, WidgetHost host, WidgetInfo info) {
        super(context, host, info);
    }

    /**
     * Sets the preview icons. With refresh false the tile is only rebuilt when the icons differ
     * from the ones shown.
     */
    public void setFolderIcons(Drawable[] icons, boolean refresh) {
        // The skip compares array references, so a new array holding the same icons is still
        // rebuilt.
        if (!refresh && icons == folderIcons) {
            return;
        }
        folderIcons = icons;
        int count = icons == null ? 0 : Math.min(icons.length, MAX_PREVIEW);
        GradientDrawable tile = new GradientDrawable();
        tile.setColor(0xFFEFF1F5);
        tile.setCornerRadius(dp(10));
        // Layer 0 is the background tile and preview i sits at layer i + 1; a null icon becomes an
        // empty drawable, so no layer is null.
        Drawable[] layers = new Drawable[count + 1];
        layers[0] = tile;
        for (int i = 0; i < count; i++) {
            layers[i + 1] = icons[i] != null ? icons[i] : new GradientDrawable();
        }
        LayerDrawable drawable = new LayerDrawable(layers);
        int size = iconView.getLayoutParams() != null ? iconView.getLayoutParams().width : dp(44);
        int pad = dp(5);
        int gap = dp(3);
        // Example at density 3 with a 132 px icon: pad 15, gap 9, cell (132 - 30 - 9) / 2 = 46;
        // preview 3 (column 1, row 1) gets left and top insets of 70 and right and bottom insets
        // of 132 - 70 - 46 = 16.
        int cell = (size - 2 * pad - gap) / 2;
        for (int i = 0; i < count; i++) {
            int col = i % 2;
            int row = i / 2;
            int left = pad + col * (cell + gap);
            int top = pad + row * (cell + gap);
            drawable.setLayerInset(i + 1, left, top, size - left - cell, size - top - cell);
        }
        iconView.setImageDrawable(drawable);
    }

    public Drawable[] getFolderIcons() {
        return folderIcons;
    }

    public void resetFolderWidget() {
        folderIcons = null;
        iconView.setImageDrawable(null);
        setHighlighted(false);
    }

    public void prepareFolderWidget() {
        // Edit mode follows the host and is off when there is no host.
        setEditMode(getHost() != null && getHost().isEditMode());
    }

    public void updateFolderLayout() {
        requestLayout();
    }

    public void highlightFolder() {
        setHighlighted(true);
    }

    public void unhighlightFolder() {
        setHighlighted(false);
    }
}
