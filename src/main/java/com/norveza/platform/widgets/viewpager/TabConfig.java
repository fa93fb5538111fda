/*
 * Holds the display settings for one tab: title and id, text sizes, colors, typeface, bold,
 * padding, icon size, divider, scrolling, weights, gravity and enabled state. Apart from
 * setMinTextSize, each setter only stores its value. Most setters return this so calls can chain,
 * but setTypeface, setBoldEnabled, setOffset, setScrollable and setGravity return void and end a
 * chain.
 */
package com.norveza.platform.widgets.viewpager;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

public class TabConfig {

    private String title;
    private String id;
    /**
     * Both sizes start at 20, so the minimum and maximum are equal until one is changed.
     */
    private int minTextSize = 20;
    private int maxTextSize = 20;
    /**
     * Selected, normal and indicator colors all default to white, so states look alike until one
     * is changed.
     */
    private int selectedColor = Color.WHITE;
    private int normalColor = Color.WHITE;
    private int indicatorColor = Color.WHITE;
    /**
     * Null unless set; it is kept separately from selectedColor and normalColor.
     */
    private ColorStateList textColors = null;
    private Typeface typeface;
    private boolean boldEnabled = false;
    private int offset;
    private int paddingHorizontal;
    private int iconSize;
    private boolean showDivider = false;
    private boolean scrollable;
    private int[] weights;
    /**
     * A Gravity constant, centered by default.
     */
    private int gravity = Gravity.CENTER;
    /**
     * False until setEnabled(true) is called.
     */
    private boolean enabled;

    public String getTitle () {
        return title;
    }

    public TabConfig setTitle (String title) {
        this.title = title;
        return this;
    }

    public int getMinTextSize () {
        return minTextSize;
    }

    public TabConfig setMinTextSize (int minTextSize) {
        this.minTextSize = minTextSize;
        // Also overwrites maxTextSize, so setMaxTextSize must come after this call to keep a
        // different maximum. For example, setMinTextSize(14) then setMaxTextSize(18) gives 14 and
        // 18, while the reverse order gives 14 and 14.
        this.maxTextSize = minTextSize;
        return this;
    }

    public int getMaxTextSize () {
        return maxTextSize;
    }

    /**
     * Changes only the maximum, leaving minTextSize as it is.
     */
    public TabConfig setMaxTextSize (int maxTextSize) {
        this.maxTextSize = maxTextSize;
        return this;
    }

    public int getSelectedColor () {
        return selectedColor;
    }

    public TabConfig setSelectedColor (int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    public int getNormalColor () {
        return normalColor;
    }

    public TabConfig setNormalColor (int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public int getIndicatorColor () {
        return indicatorColor;
    }

    public TabConfig setIndicatorColor (int indicatorColor) {
        this.indicatorColor = indicatorColor;
        return this;
    }

    public Typeface getTypeface () {
        return typeface;
    }

    public void setTypeface (Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isBoldEnabled () {
        return boldEnabled;
    }

    public void setBoldEnabled (boolean boldEnabled) {
        this.boldEnabled = boldEnabled;
    }

    public int getOffset () {
        return offset;
    }

    public void setOffset (int offset) {
        this.offset = offset;
    }

    public int getPaddingHorizontal () {
        return paddingHorizontal;
    }

    public TabConfig setPaddingHorizontal (int paddingHorizontal) {
        this.paddingHorizontal = paddingHorizontal;
        return this;
    }

    public int getIconSize () {
        return iconSize;
    }

    public TabConfig setIconSize (int iconSize) {
        this.iconSize = iconSize;
        return this;
    }

    public boolean isShowDivider () {
        return showDivider;
    }

    public TabConfig setShowDivider (boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    public boolean isScrollable () {
        return scrollable;
    }

    public void setScrollable (boolean scrollable) {
        this.scrollable = scrollable;
    }

    public int[] getWeights () {
        return weights;
    }

    /**
     * Keeps the given array itself, not a copy, so later changes to that array show through
     * getWeights.
     */
    public TabConfig setWeights (int[] weights) {
        this.weights = weights;
        return this;
    }

    public int getGravity () {
        return gravity;
    }

    public void setGravity (int gravity) {
        this.gravity = gravity;
    }

    public ColorStateList getTextColors () {
        return textColors;
    }

    public TabConfig setTextColors (ColorStateList textColors) {
        this.textColors = textColors;
        return this;
    }

    public String getId () {
        return id;
    }

    public TabConfig setId (String id) {
        this.id = id;
        return this;
    }

    public boolean isEnabled () {
        return enabled;
    }

    public TabConfig setEnabled (boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    @Override
    public String toString () {
        // Appends Object.toString, which gives the class name and hash code, so separate instances
        // with the same title and id can be told apart in logs.
        return "title = " + title + ", id = " + id + ", obj = " + super.toString();
    }
}
