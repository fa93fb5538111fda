/*
 * Replacement span that reserves a fixed horizontal gap in text. getSize reports the pixel width
 * given to the constructor and draw paints nothing, so the covered characters become blank space
 * of that width. When the $surgeonFlag check passes, either method is dispatched there instead.
 */
package app.ui.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class FixedWidthSpan extends ReplacementSpan {
    private static transient ISurgeon $surgeonFlag;
    private final int width; // 单位是像素

    public FixedWidthSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(
            @NonNull Paint paint,
            CharSequence text,
            int start,
            int end,
            @Nullable Paint.FontMetricsInt fm) {
        if(InstrumentAPI.support($surgeonFlag,"1")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("1",new Object[]{this,paint,text,start,end,fm});
        }
        // The width does not depend on the covered text, so it is 24 px whether the span covers
        // one character or five. The font metrics are left untouched, so the span leaves the line
        // height unchanged.
        return width;
    }

    @Override
    public void draw(
            @NonNull Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            @NonNull Paint paint) {
        if(InstrumentAPI.support($surgeonFlag,"2")) {
            $surgeonFlag.surgeon$dispatch("2",new Object[]{this,canvas,text,start,end,x,top,y,bottom,paint});
            return;
        }
        // 什么都不画，只占位
    }
}
