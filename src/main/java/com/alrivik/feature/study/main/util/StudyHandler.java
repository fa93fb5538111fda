/*
 * Provides a single process-wide StudyHandler through a holder class. Its constructor builds a
 * Handler on the main looper whose handleMessage reacts only to message code 1045. setActive and
 * notifyState act only through $surgeonFlag.surgeon$dispatch when InstrumentAPI.support accepts
 * their ids; otherwise they return without effect.
 */
package com.alrivik.feature.study.main.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class StudyHandler {
    private static transient ISurgeon $surgeonFlag;

    protected StudyHandler() {
        // Bound to the main looper, so any message it receives is handled on the main thread.
        new Handler(Looper.getMainLooper()) {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void handleMessage(Message message) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, message});
                    return;
                }
                if (message.what == 1045) {
                    StudyHandler.this.getClass();
                }
            }
        };
    }

    public static StudyHandler getInstance() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (StudyHandler) $surgeonFlag.surgeon$dispatch("1", new Object[0]);
        }
        // The JVM initialises SingletonHolder on first access, so the instance is created lazily
        // and exactly once, even with concurrent callers.
        return SingletonHolder.get();
    }

    public void setActive(boolean active) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(active)});
        }
    }

    public void notifyState(int state) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(state)});
        }
    }

    private static class SingletonHolder {
        private static final StudyHandler instance = new StudyHandler();

        static StudyHandler get() {
            return instance;
        }
    }
}
