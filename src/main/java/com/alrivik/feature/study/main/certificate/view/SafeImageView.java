/*
 * Image view that remembers the last bitmap passed to setImageBitmap and skips drawing while that
 * bitmap is recycled, since drawing a recycled Bitmap on a Canvas throws.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class SafeImageView extends AppCompatImageView {
    private static transient ISurgeon $surgeonFlag;
    private Bitmap currentBitmap;

    public SafeImageView(@NonNull Context context) {
        super(context);
    }

    public SafeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only bitmaps set through setImageBitmap are tracked, because other image setters leave
        // currentBitmap unchanged. A null bitmap draws normally.
        if (currentBitmap != null && currentBitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, bm});
            return;
        }
        currentBitmap = bm;
        super.setImageBitmap(bm);
    }
}
