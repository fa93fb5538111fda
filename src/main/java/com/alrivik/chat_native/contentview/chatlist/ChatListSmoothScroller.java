/*
 * LinearSmoothScroller variant whose alignment depends only on the view's start and one fixed
 * coordinate.
 */
package com.alrivik.chat_native.contentview.chatlist;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * Smooth scroller that moves the target view's start to targetPosition, set at construction.
 */
public final class ChatListSmoothScroller extends LinearSmoothScroller {
    private static transient ISurgeon $surgeonFlag;
    /**
     * A coordinate in the list's layout space, not an adapter index, since it is subtracted
     * directly from viewStart.
     */
    final int targetPosition;

    ChatListSmoothScroller(int targetPosition, Context context) {
        super(context);
        this.targetPosition = targetPosition;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        ISurgeon surgeon = $surgeonFlag;
        // Example: targetPosition 100 and viewStart 40 give 60, moving the view by 60; viewEnd,
        // boxStart, boxEnd and snapPreference never affect the result.
        return InstrumentAPI.support(surgeon, "1") ? ((Integer) surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(viewStart), Integer.valueOf(viewEnd), Integer.valueOf(boxStart), Integer.valueOf(boxEnd), Integer.valueOf(snapPreference)})).intValue() : this.targetPosition - viewStart;
    }
}
