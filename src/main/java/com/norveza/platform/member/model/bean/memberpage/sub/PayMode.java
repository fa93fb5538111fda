/*
 * Describes one pay mode offered on the page: an id, a description, an icon, and two int flags for
 * default selection and display.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;

@Keep
public class PayMode {
    private int payModeId;
    /** 支付方式描述 */
    private String payModeDesc;
    /** 支付方式icon图标 */
    private String icon;
    /** 是否默认选中 1-是 0-否 */
    private int selected;
    /** 是否展示 1-是 0-否 */
    private int display;

    /**
     * Returns the raw int, because display has no boolean helper like isSelect.
     */
    public int getDisplay() {
        return display;
    }

    public String getIcon() {
        return icon;
    }

    public String getPayModeDesc() {
        return payModeDesc;
    }

    public int getPayModeId() {
        return payModeId;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * True only for exactly 1, so any other value such as 0, 2 or -1 counts as not selected;
     * MemberPage.getSelectedPayModeId relies on this.
     */
    public boolean isSelect() {
        return selected == 1;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPayModeDesc(String payModeDesc) {
        this.payModeDesc = payModeDesc;
    }

    public void setPayModeId(int payModeId) {
        this.payModeId = payModeId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "PayMode{" +
                "payModeId=" + payModeId +
                ", payModeDesc='" + payModeDesc + '\'' +
                ", icon='" + icon + '\'' +
                ", selected=" + selected +
                ", display=" + display +
                '}';
    }
}
