/*
 * Holds two int offsets and a nullable label as plain mutable fields. The offsets default to 0 and
 * the label to null, and no setter checks its input.
 */
package com.alrivik.feature.player.ui.view;

import org.jetbrains.annotations.Nullable;

public final class ViewState {
        private int offsetX;
        private int offsetY;
        /**
         * May stay null until setLabel is called; getLabel returns it as stored.
         */
        @Nullable
        private String label;

        public final int getOffsetX() {
            return this.offsetY;
        }

        @Nullable
        public final String getLabel() {
            return this.label;
        }

        public final int getOffsetY() {
            return this.offsetX;
        }

        public final void setOffsetY(int offsetY) {
            this.offsetY = offsetY;
        }

        public final void setLabel(@Nullable String label) {
            this.label = label;
        }

        public final void setOffsetX(int offsetX) {
            this.offsetX = offsetX;
        }
    }
