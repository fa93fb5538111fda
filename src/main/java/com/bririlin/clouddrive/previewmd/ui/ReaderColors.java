/*
 * Palette for the markdown reader, resolved once from the current theme when the object is
 * constructed. Four colours are read directly: background, main text, comment text and accent. The
 * rest are made by blending the background toward the main text or the accent by small fractions,
 * so they track both day and night themes. Because all values are fixed at construction, a theme
 * change needs a new instance.
 */
package com.bririlin.clouddrive.previewmd.ui;

import androidx.core.graphics.ColorUtils;

import com.alrivik.ui.resource.ResourceUtil;

public final class ReaderColors {

    private final int background;
    private final int card;
    private final int commentsText;
    /**
     * The night-mode flag is captured at construction time and is not refreshed afterwards.
     */
    private final boolean dark;
    private final int mainText;
    private final int subtle;
    private final int surface;
    private final int divider;
    private final int accent;
    private final int highlight;

    public ReaderColors() {

        this.dark = ResourceUtil.isNightMode();
        int bg = ResourceUtil.getColor("Page_Bg_White");
        this.background = bg;
        int main = ResourceUtil.getColor("default_maintext_gray");
        this.mainText = main;
        int comments = ResourceUtil.getColor("default_commentstext_gray");
        this.commentsText = comments;
        int accentColor = ResourceUtil.getColor("default_purpleblue");
        this.accent = accentColor;
        // blendARGB moves the given fraction of the way from the background to the second colour.
        // For example, from white to black at 0.15, each channel becomes (int)(255 × 0.85) = 216,
        // giving 0xFFD8D8D8.
        this.divider = ColorUtils.blendARGB(bg, main, 0.15f);
        // The highlight sits almost halfway between the background and the accent, far stronger
        // than the grey tints below.
        this.highlight = ColorUtils.blendARGB(bg, accentColor, 0.45f);
        // The grey tints go from subtle (2.5%) to surface (5.5%) to card (7.5%), and the divider
        // at 15% is the darkest against the background.
        this.surface = ColorUtils.blendARGB(bg, main, 0.055f);
        this.card = ColorUtils.blendARGB(bg, main, 0.075f);
        this.subtle = ColorUtils.blendARGB(bg, main, 0.025f);
    }

    public final int getAccent() {

        return this.accent;
    }

    public final int getBackground() {

        return this.background;
    }

    public final int getCard() {

        return this.card;
    }

    public final int getCommentsText() {

        return this.commentsText;
    }

    public final int getDivider() {

        return this.divider;
    }

    public final int getHighlight() {

        return this.highlight;
    }

    public final int getMainText() {

        return this.mainText;
    }

    public final int getSubtle() {

        return this.subtle;
    }

    public final int getSurface() {

        return this.surface;
    }

    public final boolean isDark() {

        return this.dark;
    }
}
