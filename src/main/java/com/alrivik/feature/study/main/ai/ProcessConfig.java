/*
 * Holds settings for a processing run: an enabled flag, a count, a string extras map, and a
 * ResultCallback that receives a count and album media items. Values are written only through the
 * nested Builder. The Builder fills the single ProcessConfig it creates and returns that same
 * instance from build, so building twice, or changing the builder afterwards, affects one shared
 * object. Without a dispatch handler, getTag returns null and getLimit returns 0 whatever the
 * fields hold.
 */
package com.alrivik.feature.study.main.ai;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.Logger2;

import java.util.List;
import java.util.Map;

import album.AlbumMediaItem;

public class ProcessConfig {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Fields the builder never sets keep Java defaults: count 0, extras and callback null, enabled
     * false.
     */
    private int count;
    private Map<String, String> extras;
    private ResultCallback callback;
    private boolean enabled;

    public String getTag() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return null;
    }

    public int getCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{this})).intValue();
        }
        return this.count;
    }

    public int getLimit() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return ((Integer) surgeon.surgeon$dispatch("3", new Object[]{this})).intValue();
        }
        return 0;
    }

    public boolean isEnabled() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            return this.enabled;
        }
        return ((Boolean) surgeon.surgeon$dispatch("4", new Object[]{this})).booleanValue();
    }

    public Map<String, String> getExtras() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "5")) {
            return this.extras;
        }
        return (Map) surgeon.surgeon$dispatch("5", new Object[]{this});
    }

    public ResultCallback getCallback() {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "6")) {
            return this.callback;
        }
        return (ResultCallback) surgeon.surgeon$dispatch("6", new Object[]{this});
    }

    /**
     * Receives a count and the chosen album items.
     */
    public interface ResultCallback {
        void onResult(int count, List<AlbumMediaItem> images);
    }

    /**
     * Each method sets one separate field and returns the builder for chaining. Call order does
     * not matter, and a repeated call overwrites the earlier value.
     */
    public static class Builder {

        private static transient ISurgeon $surgeonFlag;
        /**
         * Created together with the builder and handed out by build without a copy.
         */
        private final ProcessConfig config = new ProcessConfig();

        public Builder withEnabled(boolean enable) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (Builder) surgeon.surgeon$dispatch("7", new Object[]{this, enable});
            }
            // Writes go through the static package helpers on ProcessConfig, which assign the
            // field directly.
            ProcessConfig.setEnabled(this.config, enable);
            return this;
        }

        public Builder withCount(int count) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "4")) {
                return (Builder) surgeon.surgeon$dispatch("4", new Object[]{this, count});
            }
            ProcessConfig.setCount(this.config, count);
            return this;
        }

        public Builder withExtras(Map<String, String> extras) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "10")) {
                return (Builder) surgeon.surgeon$dispatch("10", new Object[]{this, extras});
            }
            ProcessConfig.setExtras(this.config, extras);
            return this;
        }

        public Builder withCallback(ResultCallback callback) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "9")) {
                return (Builder) surgeon.surgeon$dispatch("9", new Object[]{this, callback});
            }
            ProcessConfig.setCallback(this.config, callback);
            return this;
        }

        public ProcessConfig build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "11")) {
                return (ProcessConfig) surgeon.surgeon$dispatch("11", new Object[]{this});
            }
            // Logs the configured callback object before returning the config.
            Logger2.info(ProcessConfig.callbackOf(this.config));
            return this.config;
        }
    }

    /**
     * Package-level accessor that reads the field directly, bypassing the dispatch check that
     * getCallback makes.
     */
    static ResultCallback callbackOf(ProcessConfig processConfig) {
        return processConfig.callback;
    }

    static void setEnabled(ProcessConfig processConfig, boolean enabled) {
        processConfig.enabled = enabled;
    }

    static void setCount(ProcessConfig processConfig, int count) {
        processConfig.count = count;
    }

    /**
     * Takes a raw Map and stores it by reference.
     */
    static void setExtras(ProcessConfig processConfig, Map extras) {
        processConfig.extras = extras;
    }

    static void setCallback(ProcessConfig processConfig, ResultCallback callback) {
        processConfig.callback = callback;
    }
}
