/*
 * Maps a sign to its tap rectangle in the preview and gives the image bounds the signs are drawn
 * within.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import signedit.SignRect;
import signitem.PDFSignItem;

/**
 * 提供签名在预览图中的位置信息
 */
public interface SignPositionProvider {
    SignRect computeSignRect(PDFSignItem sign);

    void getImageBounds(@NonNull Rect bounds);
}
