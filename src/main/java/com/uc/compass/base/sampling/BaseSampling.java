package com.uc.compass.base.sampling;

import java.util.Random;

/** Decides by a per-event rate (0..1) whether an event is reported this time. */
public abstract class BaseSampling {
    private final Random mRandom = new Random();

    /** The share of events of this name that are reported, from 0 (none) to 1 (all). */
    protected abstract double getRate(String event);

    public boolean shouldSample(String event) {
        double rate = getRate(event);
        if (rate >= 1d) {
            return true;
        }
        if (rate <= 0d) {
            return false;
        }
        synchronized (mRandom) {
            return mRandom.nextDouble() < rate;
        }
    }
}
