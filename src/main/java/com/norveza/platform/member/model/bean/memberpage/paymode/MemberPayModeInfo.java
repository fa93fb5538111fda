/*
 * Holds one pay-mode choice as an int mode, a selected flag and a tip, with STYLE naming the
 * layout styles as plain ints.
 */
package com.norveza.platform.member.model.bean.memberpage.paymode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MemberPayModeInfo {
    private int payMode;
    private boolean isSelected;
    private String tip;

    public int getPayMode() {
        return payMode;
    }

    public String getTip() {
        return tip;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        return "MemberPayModeInfo{" +
                "payMode=" + payMode +
                ", isSelected=" + isSelected +
                ", tip='" + tip + '\'' +
                '}';
    }

    /**
     * Source retention means this annotation serves only compile-time checks and leaves no trace
     * at run time. Its values are ordinary ints, and nothing in this class ties payMode to them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STYLE {
        /** 展开样式 */
        int EXPAND = 0;
        /** 折叠样式 */
        int FOLD = 1;
        /** 弹窗样式 */
        int DIALOG = 2;
    }
}
