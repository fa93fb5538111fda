/*
 * Pairs each content kind with two fixed strings, a value and a selector type, both set once in
 * the constructor and only read afterwards.
 */
package com.alrivik.feature.aientry;

import androidx.annotation.NonNull;

public enum AIDialog$ContentType {
        FILE("ai_file", "file"),

        VIDEO("ai_video", "video");

        @NonNull
        private final String mValue;

        private final String mSelectorType;

        AIDialog$ContentType(@NonNull String value, @NonNull String selectorType) {
            mValue = value;
            mSelectorType = selectorType;
        }

        /**
         * Returns the second constructor string, for example "video" for VIDEO.
         */
        public String getSelectorType() {
            return mSelectorType;
        }

        @NonNull
        public String getValue() {
            return mValue;
        }
    }
