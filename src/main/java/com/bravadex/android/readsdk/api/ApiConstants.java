package com.bravadex.android.readsdk.api;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Integer constants of the reader API, each group with an @IntDef annotation named Type.
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    /** How pages are turned; 5 is vertical scrolling, the others are horizontal. */
    public static final class PageTurn {
        public static final int NONE = 0;
        public static final int SIMULATION = 1;
        public static final int COVER = 2;
        public static final int SLIDE = 3;
        public static final int FADE = 4;
        public static final int SCROLL = 5;

        private PageTurn() {
        }

        @IntDef({NONE, SIMULATION, COVER, SLIDE, FADE, SCROLL})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }

    /** The page turn mode in effect, as reported by the reader (same codes as PageTurn). */
    public static final class PageTurnResult {
        public static final int NONE = PageTurn.NONE;
        public static final int SIMULATION = PageTurn.SIMULATION;
        public static final int COVER = PageTurn.COVER;
        public static final int SLIDE = PageTurn.SLIDE;
        public static final int FADE = PageTurn.FADE;
        public static final int SCROLL = PageTurn.SCROLL;

        private PageTurnResult() {
        }

        @IntDef({NONE, SIMULATION, COVER, SLIDE, FADE, SCROLL})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }

    /** Which bookmark flag label of the current page is asked for. */
    public static final class BookMarkFlag {
        public static final int ADD = 0;
        public static final int REMOVE = 1;

        private BookMarkFlag() {
        }

        @IntDef({ADD, REMOVE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
