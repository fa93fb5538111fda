package com.alrivik.chat_native.contentview.chatlist;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @Description 支持滑动后的偏移平滑滚动器
 */
public final class OffsetSmoothScroller extends LinearSmoothScroller {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Set once by the package-private constructor and never changed.
     */
    final int offset;

    OffsetSmoothScroller(int i, Context context) {
        super(context);
        this.offset = i;
    }

    @Override
    public int calculateDtToFit(int i, int i2, int i3, int i4, int i5) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3), Integer.valueOf(i4), Integer.valueOf(i5)})).intValue();
        }

        // The delta ignores the view end and the snap preference. It aligns the view start i with the
        // box start i3 plus offset: offset 100, box start 0 and view start 40 give 60.
        return (i3 + offset) - i;
    }
}
