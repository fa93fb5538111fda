/*
 * Stand-in for the launch-boost SDK (com.uc.launchboost), which no public registry serves: it
 * writes a startup profile and has the runtime compile it. That needs the SDK's native part,
 * which this build lacks, so start() does nothing and the listener is never called.
 */
package com.uc.launchboost;

import android.app.Application;

import launchlistener.LaunchBoostListener;

public final class LaunchBoost {
    private final Config mConfig;

    private LaunchBoost(Config config) {
        mConfig = config;
    }

    public static LaunchBoost create(Config config) {
        return new LaunchBoost(config);
    }

    /** Would write and compile the startup profile; the stand-in has no profiler. */
    public void start() {
    }

    /** What the boost was built with. */
    public static final class Config {
        public final Application application;
        public final int mode;
        public final LaunchBoostListener listener;

        Config(Application application, int mode, LaunchBoostListener listener) {
            this.application = application;
            this.mode = mode;
            this.listener = listener;
        }
    }

    public static final class Builder {
        private final Application mApplication;
        private int mMode;
        private LaunchBoostListener mListener;

        public Builder(Application application) {
            mApplication = application;
        }

        public Builder setMode(int mode) {
            mMode = mode;
            return this;
        }

        public Builder setListener(LaunchBoostListener listener) {
            mListener = listener;
            return this;
        }

        public Config build() {
            return new Config(mApplication, mMode, mListener);
        }
    }
}
