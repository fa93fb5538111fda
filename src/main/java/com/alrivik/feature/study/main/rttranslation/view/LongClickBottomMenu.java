package com.alrivik.feature.study.main.rttranslation.view;

/** The long-press item of the camera's bottom menu (press to pick a word, release to lock it). */
public final class LongClickBottomMenu {

    private LongClickBottomMenu() {
    }

    /** The texts of the long-press item: the hint while not pressed and while pressed. */
    public static final class MenuItemBuilder {
        private String pressHint;
        private String releaseHint;

        /** The hint shown before pressing (what a long press does). */
        public MenuItemBuilder setPressHint(String pressHint) {
            this.pressHint = pressHint;
            return this;
        }

        /** The hint shown while pressed (what releasing does). */
        public MenuItemBuilder setReleaseHint(String releaseHint) {
            this.releaseHint = releaseHint;
            return this;
        }

        public String getPressHint() {
            return pressHint;
        }

        public String getReleaseHint() {
            return releaseHint;
        }
    }
}
