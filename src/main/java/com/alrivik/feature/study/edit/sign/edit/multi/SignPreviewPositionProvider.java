/*
 * Computes sign positions from the preview's image view: tap rectangles are shifted by the view's
 * left and top, and the image bounds are its frame. Both methods assert that the view has been
 * measured, so they are meant to run after layout.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import logging.Logger2;
import signedit.SignRect;
import signitem.PDFSignItem;

public class SignPreviewPositionProvider implements SignPositionProvider {

    private final SignPreviewItemView previewItem;

    public SignPreviewPositionProvider(SignPreviewItemView previewItem) {
        this.previewItem = previewItem;
    }

    @Override
    public SignRect computeSignRect(PDFSignItem sign) {
        View imageView = this.previewItem.getImageView();
        Logger2.assertTrue(imageView.getMeasuredWidth() > 0);
        Logger2.assertTrue(imageView.getMeasuredHeight() > 0);
        // The rectangle is converted against the measured image size, then moved by the image
        // view's left and top within its parent.
        SignRect rect = PDFSignItem.toSignRect(sign, imageView.getMeasuredWidth(), imageView.getMeasuredHeight(), false);
        rect.setX(imageView.getLeft() + rect.getX());
        rect.setY(imageView.getTop() + rect.getY());
        return rect;
    }

    @Override
    public void getImageBounds(@NonNull Rect bounds) {
        View imageView = this.previewItem.getImageView();
        Logger2.assertTrue(imageView.getMeasuredWidth() > 0);
        Logger2.assertTrue(imageView.getMeasuredHeight() > 0);
        bounds.set(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
    }
}
