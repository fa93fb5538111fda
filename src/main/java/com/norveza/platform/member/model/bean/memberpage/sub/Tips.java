/*
 * Groups four independent display tips of a product, each a Tip that pairs a text with a StyleCfg.
 * Nothing here fills defaults, so any slot may be null and any Tip may lack its text or style.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class Tips {
    /** 头部活动信息 */
    private Tip actTip;
    /** 月价格副文案 */
    private Tip priceTip;
    /** 底部按钮副标题 */
    private Tip bottomTip;
    /** 补价提示 */
    private Tip patchTip;

    public Tip getActTip() {
        return actTip;
    }

    public Tip getBottomTip() {
        return bottomTip;
    }

    public Tip getPatchTip() {
        return patchTip;
    }

    public Tip getPriceTip() {
        return priceTip;
    }

    public void setActTip(Tip actTip) {
        this.actTip = actTip;
    }

    public void setBottomTip(Tip bottomTip) {
        this.bottomTip = bottomTip;
    }

    public void setPatchTip(Tip patchTip) {
        this.patchTip = patchTip;
    }

    public void setPriceTip(Tip priceTip) {
        this.priceTip = priceTip;
    }

    /**
     * Prints each slot through Tip.toString, and prints null for an empty slot.
     */
    @Override
    public String toString() {
        return "Tips{" +
                "actTip=" + actTip +
                ", priceTip=" + priceTip +
                ", bottomTip=" + bottomTip +
                ", patchTip=" + patchTip +
                '}';
    }

    @Keep
    public static class Tip {
        private String text;
        private StyleCfg styleCfg;

        public StyleCfg getStyleCfg() {
            return styleCfg;
        }

        public String getText() {
            return text;
        }

        public void setStyleCfg(StyleCfg styleCfg) {
            this.styleCfg = styleCfg;
        }

        public void setText(String text) {
            this.text = text;
        }

        @NonNull
        @Override
        public String toString() {
            return "Tip{" +
                    "text='" + text + '\'' +
                    ", styleCfg=" + styleCfg +
                    '}';
        }
    }
}
