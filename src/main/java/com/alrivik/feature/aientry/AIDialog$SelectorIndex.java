/*
 * Gives each selector entry a fixed int, LOCAL 0 and CLOUD 1, equal to its ordinal.
 */
package com.alrivik.feature.aientry;

public enum AIDialog$SelectorIndex {
        LOCAL(0),

        CLOUD(1);

        private final int mValue;

        AIDialog$SelectorIndex(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }
