/*
 * Holds the configuration for the prompt that starts ad-free time: display texts, display limits,
 * activity and task ids, an auto-receive flag and a nested reward description. The text getters
 * turn null into an empty string. getSeconds reads the reward's duration, which is stored as text,
 * and turns it into an int. It falls back to 0 whenever the reward is missing, empty or not a
 * number.
 */
package com.uc.application.novel.readerbusiness.reach.adfree.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 免广告开始配置
 */
@Keep
public class AdFreeTimeStart {

    /**
     * 标题
     */
    private String title;

    /**
     * 描述文字
     */
    private String description;

    /**
     * 按钮展示文案
     */
    private String buttonText;

    /**
     * 角标文案
     */
    private String cornerMark;

    /**
     * 关闭按钮文案
     */
    private String closeButton;

    /**
     * No unit or range is enforced here; the value is kept exactly as set, and it is 0 when it was
     * never set.
     */
    private int showTime;

    /**
     * 最大展示次数
     */
    private int maxShowTimes;

    /**
     * 活动id
     */
    private int actGameId;

    /**
     * 任务id
     */
    private int taskId;

    /**
     * 奖励信息
     */
    private PrizeContent prizeContent;

    /**
     * 是否自动领取
     */
    private boolean autoReceive;

    /**
     * Each text getter returns "" in place of null; the stored field stays null.
     */
    @NonNull
    public String getTitle() {
        return title != null ? title : "";
    }

    @NonNull
    public String getDescription() {
        return description != null ? description : "";
    }

    @NonNull
    public String getButtonText() {
        return buttonText != null ? buttonText : "";
    }

    @NonNull
    public String getCornerMark() {
        return cornerMark != null ? cornerMark : "";
    }

    @NonNull
    public String getCloseButton() {
        return closeButton != null ? closeButton : "";
    }

    public int getShowTime() {
        return showTime;
    }

    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public int getActGameId() {
        return actGameId;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * Returns null when no reward was set; getSeconds handles that case itself.
     */
    public PrizeContent getPrizeContent() {
        return prizeContent;
    }

    public boolean isAutoReceive() {
        return autoReceive;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setCornerMark(String cornerMark) {
        this.cornerMark = cornerMark;
    }

    public void setCloseButton(String closeButton) {
        this.closeButton = closeButton;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setMaxShowTimes(int maxShowTimes) {
        this.maxShowTimes = maxShowTimes;
    }

    public void setActGameId(int actGameId) {
        this.actGameId = actGameId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setAutoReceive(boolean autoReceive) {
        this.autoReceive = autoReceive;
    }

    public void setPrizeContent(PrizeContent prizeContent) {
        this.prizeContent = prizeContent;
    }

    /**
     * Turns the reward duration text into whole seconds. For example, a seconds value of "300"
     * gives 300. A null reward gives 0, and so do a null or "" value, which
     * PrizeContent.getSeconds turns into "".
     */
    public int getSeconds() {
        if (prizeContent == null) {
            return 0;
        }
        String seconds = prizeContent.getSeconds();
        if (TextUtils.isEmpty(seconds)) {
            return 0;
        }
        // Any parse failure returns 0, for example "abc", "1.5" or a value past the int range such
        // as "3000000000".
        try {
            return Integer.parseInt(seconds);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * prizeContent and autoReceive are left out of this text, so two objects that print the same
     * can still differ in those fields.
     */
    @NonNull
    @Override
    public String toString() {
        return "AdFreeTimeStart{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", cornerMark='" + cornerMark + '\'' +
                ", closeButton='" + closeButton + '\'' +
                ", showTime=" + showTime +
                ", maxShowTimes=" + maxShowTimes +
                ", actGameId=" + actGameId +
                ", taskId=" + taskId +
                '}';
    }

    /**
     * Reward description, with the duration kept as a String; getSeconds in the outer class does
     * the numeric conversion.
     */
    @Keep
    public static class PrizeContent {
        /**
         * 资源id
         */
        private String resourcesId;

        /**
         * 时长，单位 秒
         */
        private String seconds;

        /**
         * Both getters return "" in place of null.
         */
        @NonNull
        public String getResourcesId() {
            return resourcesId != null ? resourcesId : "";
        }

        @NonNull
        public String getSeconds() {
            return seconds != null ? seconds : "";
        }

        public void setResourcesId(String resourcesId) {
            this.resourcesId = resourcesId;
        }

        public void setSeconds(String seconds) {
            this.seconds = seconds;
        }
    }

}
