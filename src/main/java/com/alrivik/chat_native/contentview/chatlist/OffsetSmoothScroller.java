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

    OffsetSmoothScroller(int offset, Context context) {
        super(context);
        this.offset = offset;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(viewStart), Integer.valueOf(viewEnd), Integer.valueOf(boxStart), Integer.valueOf(boxEnd), Integer.valueOf(snapPreference)})).intValue();
        }

        // The delta ignores the view end and the snap preference. It aligns the view start with the
        // box start plus offset: offset 100, box start 0 and view start 40 give 60.
        return (boxStart + offset) - viewStart;
    }
}
