/*
 * Describes one image filter as a CyleRioInfo. A nested builder collects a type, category, key and
 * two flags through chained setters, build wraps that builder, and each getter reads the matching
 * builder field. The getter names do not match the field names: getTitle returns category,
 * isCropped returns defaultOn, isMultiPage returns the enabled flag and getGenreType returns key.
 * Every method first asks InstrumentAPI whether the static $surgeonFlag handler supports its id
 * string. If it does, the method returns whatever surgeon$dispatch gives instead of running its
 * own body.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.result.PaperImageType;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.task.net.direct.GenreTypes;

/**
 * CyleRioInfo that reads straight from its builder. The builder is kept, not copied, so later
 * setter calls on it still change what this config reports.
 */
public class FilterConfig implements CyleRioInfo {
    /**
     * Every FilterConfig method consults this handler first. Only while InstrumentAPI.support
     * rejects the handler for a method's id does the local body run.
     */
    private static transient ISurgeon $surgeonFlag;
    private final FilterConfigBuilder config;

    public static class FilterConfigBuilder {
        /**
         * The builder has its own static handler field, separate from the outer class's field, so
         * the builder's ids are matched independently of FilterConfig's ids even where the strings
         * are equal.
         */
        private static transient ISurgeon $surgeonFlag;
        /**
         * The type is fixed at construction and feeds both getImageType and the PaperPage2 that
         * getResult creates.
         */
        @PaperImageType
        private final int type;
        private String category;
        /**
         * Both flags start false. A builder that never calls setDefaultOn reports isCropped false,
         * and one that never calls setEnabledFlag reports isMultiPage false. Category and key stay
         * null until their setters run.
         */
        private boolean defaultOn = false;
        private boolean enabledFlag = false;
        private String key;

        public FilterConfigBuilder(@PaperImageType int type) {
            this.type = type;
        }

        /**
         * Each build call wraps this same builder in a new FilterConfig, so several configs built
         * from one builder all reflect its latest setter calls.
         */
        public FilterConfig build() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "7")) {
                return (FilterConfig) surgeon.surgeon$dispatch("7", new Object[]{this});
            }
            return new FilterConfig(this);
        }

        public boolean isEnabled() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "5")) {
                return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this});
            }
            return this.enabledFlag;
        }

        /**
         * Each setter returns this so calls can be chained. When the handler takes the call, the
         * handler's return value is used instead.
         */
        public FilterConfigBuilder setKey(@GenreTypes String key) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (FilterConfigBuilder) surgeon.surgeon$dispatch("3", new Object[]{this, key});
            }
            this.key = key;
            return this;
        }

        public FilterConfigBuilder setEnabledFlag(boolean enabledFlag) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                return (FilterConfigBuilder) surgeon.surgeon$dispatch("2", new Object[]{this, enabledFlag});
            }
            this.enabledFlag = enabledFlag;
            return this;
        }

        public FilterConfigBuilder setDefaultOn(boolean defaultOn) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "6")) {
                return (FilterConfigBuilder) surgeon.surgeon$dispatch("6", new Object[]{this, defaultOn});
            }
            this.defaultOn = defaultOn;
            return this;
        }

        public FilterConfigBuilder setCategory(@NonNull String category) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                return (FilterConfigBuilder) surgeon.surgeon$dispatch("1", new Object[]{this, category});
            }
            this.category = category;
            return this;
        }
    }

    public FilterConfig(FilterConfigBuilder config) {
        this.config = config;
    }

    @Override // com.alrivik.feature.study.edit.CyleRioInfo
    public int getImageType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.config.type;
    }

    @Override // com.alrivik.feature.study.edit.CyleRioInfo
    public boolean isMultiPage() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        // Unlike the other getters, which read builder fields directly, this one goes through the
        // builder's isEnabled, so it also passes through the builder's own dispatch check.
        return this.config.isEnabled();
    }

    @Override // com.alrivik.feature.study.edit.CyleRioInfo
    @NonNull
    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return this.config.category;
    }

    @Override // com.alrivik.feature.study.edit.CyleRioInfo
    public boolean isCropped() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Boolean) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.config.defaultOn;
    }

    @Override // com.alrivik.feature.study.edit.CyleRioInfo
    @GenreTypes
    public String getGenreType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.config.key;
    }

    @Override // com.alrivik.feature.study.edit.CyleRioInfo
    @NonNull
    public PaperPage2 getResult() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (PaperPage2) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // A new PaperPage2 is created from the type on every call, so two callers never receive
        // the same result object.
        return new PaperPage2(this.config.type);
    }
}
