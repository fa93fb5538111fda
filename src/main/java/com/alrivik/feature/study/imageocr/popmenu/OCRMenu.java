/*
 * Menu contract: set the click listener, the item list, and the OCR content box.
 */
package com.alrivik.feature.study.imageocr.popmenu;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import menu.MenuItemData;

import java.util.List;

public interface OCRMenu {
    void setCallback(ItemClickListener callback);

    void setData(@NonNull List<MenuItemData> data);

    void setOCRContentBox(Rect rect);
}
