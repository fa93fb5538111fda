/*
 * Fans each incoming frame out to the registered detectors and then releases it. Detectors are
 * kept one per class key, in registration order, and guarded by mLock. onFrame copies them under
 * the lock and runs only those in the RUNNING state, all writing into one fresh ModelInput per
 * frame. As a DetectorConfig it offers itself as the frame callback and returns the executor given
 * at construction.
 */
package com.bririlin.skcamera.analysis;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;

import gs.FrameListener;
import iq.EmbedEvent;
import logging.Logger2;

public class DetectorPipeline implements FrameListener, DetectorConfig {
    private static transient ISurgeon $surgeonFlag;
    private final Object mLock = new Object();

    private final Executor mExecutor;
    /// due to we will keep one of CMDetector for every type of CMDetector
    public final LinkedHashMap<Class<? extends CMDetector>, CMDetector> mDetectors = new LinkedHashMap<>();

    public DetectorPipeline(Executor executor) {
        this.mExecutor = executor;
    }

    /**
     * 多个线程可能调进来 保证原子性
     */
    public DetectorPipeline registerDetector(@NonNull Class<? extends CMDetector> clazz, @NonNull CMDetector detector) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (DetectorPipeline) surgeon.surgeon$dispatch("1", new Object[]{this, clazz, detector});
        }

        synchronized (mLock) {
            // Registering a second detector under the same class replaces the first but keeps the
            // first one's place in iteration order.
            mDetectors.put(clazz, detector);
        }

        return this;
    }

    @Override
    public void onFrame(@NonNull EmbedEvent input) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, input});
            return;
        }
        final ModelInput inputModel = new ModelInput();

        ArrayList<CMDetector> detectors;
        synchronized (mLock) {
            // Copying lets analysis run outside the lock. Registration from another thread then
            // neither waits for a frame to finish nor changes the list being walked.
            detectors = new ArrayList<>(mDetectors.values());
        }

        try {
            for (CMDetector detector : detectors) {
                if (detector == null)
                    continue;

                if (detector.getState() != CMDetector.State.RUNNING)
                    continue;

                detector.analyze(input, inputModel);
            }
        } finally {
            // This runs even when an analyze call throws, so the frame is released once per
            // onFrame. An exception from release is logged and swallowed, while one from analyze
            // still propagates.
            try {
                input.release();
            } catch (Exception e) {
                Logger2.error("", e);
            }
        }
    }

    @Override
    public FrameListener getCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (FrameListener) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this;
    }

    @Override
    public Executor getExecutor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Executor) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return mExecutor;
    }

}
