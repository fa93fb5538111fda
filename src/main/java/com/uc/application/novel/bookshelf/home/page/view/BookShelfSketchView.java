/*
 * Inflates a fixed layout and tints each direct TopCropImageWidget child with color CO8_1. The
 * tint is set once in the constructor and again on each skin change while the view is attached.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TopCropImageWidget;
import b60.SkinAware;

public class BookShelfSketchView extends ConstraintLayout implements SkinAware {

    public BookShelfSketchView(Context context) {
        this(context, null);
    }

    public BookShelfSketchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.novel_bookshelf_sketch_view, this);
        // The skin listener is only registered on attach, so the first tint is applied here.
        onThemeChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onThemeChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TopCropImageWidget) {
                TopCropImageWidget imageWidget = (TopCropImageWidget) child;
                imageWidget.setColorFilter(getContext().getResources().getColor(R.color.CO8_1));
            }
        }
    }
}
