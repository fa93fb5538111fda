/*
 * Implements VideoPlayback on a FrameLayout. play and pause do work only when the $surgeonFlag
 * hook accepts ids 1 and 2; otherwise both return without any effect, so the playback state
 * depends entirely on the hook.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.lamy.video.VideoPlayback;

public class LamyVideoView extends FrameLayout implements VideoPlayback {
    private static transient ISurgeon $surgeonFlag;

    public LamyVideoView(@NonNull Context context, String videoPath) {
        super(context);
    }

    @Override
    public void play() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        }
    }

    @Override
    public void pause() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        }
    }
}
