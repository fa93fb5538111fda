/*
 * Holds a user's level number, experience values, level name, icon and name color. It adds two
 * derived getters: one builds a level label and one parses the color string into an int.
 */
package com.norveza.platform.community.quark.circle.repository.bean;

import android.graphics.Color;

import androidx.annotation.Keep;

/**
 * 用户等级信息
 */
@Keep
public class UserLevelInfo {

    private int currLevel;
    private int currExp;

    private String currLevelName;
    private String levelIcon;
    private String levelNameColor;
    private int nextLevelExp;

    private int totalExp;

    public int getCurrExp() {
        return currExp;
    }

    public int getCurrLevel() {
        return currLevel;
    }

    public String getCurrLevelName() {
        return currLevelName;
    }

    public String getLevel() {
        // For example, level 3 named Star gives "LV3 Star". A null name is concatenated as "null".
        return "LV" + currLevel + " " + currLevelName;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getLevelNameColor() {
        return levelNameColor;
    }

    public int getLevelNameColorValue() {
        // Black is the fallback when parsing fails.
        int result = Color.BLACK;
        try {
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a known color name.
            // A null or malformed value throws, and the empty catch then leaves the result black.
            result = Color.parseColor(levelNameColor);
        } catch (Exception ignored) {}
        return result;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public int getTotalExp() {
        return totalExp;
    }

    public void setCurrExp(int currExp) {
        this.currExp = currExp;
    }

    public void setCurrLevel(int currLevel) {
        this.currLevel = currLevel;
    }

    public void setCurrLevelName(String currLevelName) {
        this.currLevelName = currLevelName;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public void setLevelNameColor(String levelNameColor) {
        this.levelNameColor = levelNameColor;
    }

    public void setNextLevelExp(int nextLevelExp) {
        this.nextLevelExp = nextLevelExp;
    }

    public void setTotalExp(int totalExp) {
        this.totalExp = totalExp;
    }
}
