/*
 * Holds the state of the reader settings view as plain fields with setters and some getters: which
 * controls are enabled, a top-area type, a source URL and an action type. toString prints the type
 * and the four enable flags.
 */
package com.norveza.android.reader.settings;

public class SettingsViewStatus {

    /**
     * Set through setTopType; no getter reads it in the shown class, and toString prints it.
     */
    public enum TopType {
        TOP_TITLE,
        TOP_SOURCE_URL
    }

    /**
     * changeSpaceStyleEnable and jumpChapterEnable have setters but no getters here, so only
     * toString reads them. All four flags default to false until set.
     */
    private boolean changeSpaceStyleEnable;
    private boolean increaseTextSizeEnable;
    private boolean jumpChapterEnable;
    private boolean reduceTextSizeEnable;
    private String sourceUrl;
    private TopType topType;
    /** Why the status is sent: "action_type_show" when the menu opens, "action_type_update" after a change. */
    private String actionType;

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public boolean isIncreaseTextSizeEnable() {
        return this.increaseTextSizeEnable;
    }

    public boolean isReduceTextSizeEnable() {
        return this.reduceTextSizeEnable;
    }

    public void setSourceUrl(String sourceUrl2) {
        this.sourceUrl = sourceUrl2;
    }

    public void setChangeSpaceStyleEnable(boolean changeSpaceStyleEnable2) {
        this.changeSpaceStyleEnable = changeSpaceStyleEnable2;
    }

    public void setIncreaseTextSizeEnable(boolean increaseTextSizeEnable2) {
        this.increaseTextSizeEnable = increaseTextSizeEnable2;
    }

    public void setJumpChapterEnable(boolean jumpChapterEnable2) {
        this.jumpChapterEnable = jumpChapterEnable2;
    }

    public void setReduceTextSizeEnable(boolean reduceTextSizeEnable2) {
        this.reduceTextSizeEnable = reduceTextSizeEnable2;
    }

    public String getActionType() {
        return this.actionType;
    }

    public void setActionType(String actionType2) {
        this.actionType = actionType2;
    }

    public void setTopType(TopType topType2) {
        this.topType = topType2;
    }

    @Override
    public String toString() {
        // sourceUrl and actionType are left out of this text.
        return "SettingsViewStatus [topType=" + this.topType + ", isJumpChapterEnable=" + this.jumpChapterEnable + ", isIncreaseTextSizeEnable=" + this.increaseTextSizeEnable + ", isReduceTextSizeEnable=" + this.reduceTextSizeEnable + ", isChangeSpaceStyleEnable=" + this.changeSpaceStyleEnable + "]";
    }
}
