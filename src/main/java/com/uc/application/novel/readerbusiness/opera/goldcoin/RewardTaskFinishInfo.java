/*
 * Holds the reward result sent after a reading task finishes. Gson fills it through
 * RewardTaskFinishParser, and GoldCoinAwardView displays it. The nested VideoAdInfo is present
 * only when the JSON carries it. Otherwise videoAdInfo stays null and the dialog keeps its default
 * button text. Scalar keys missing from the JSON keep Java defaults.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import androidx.annotation.Keep;

/**
 * 完成某些任务后获得的奖励信息
 *
 */
@Keep
public class RewardTaskFinishInfo {

    private int gameTemplateId;

    private boolean awardStatus;

    private String title;

    /**
     * Shown in the dialog with a plus sign in front.
     */
    private int coinNum;

    /**
     * Null when the JSON has no such object, so a caller must check for null before using it.
     */
    private VideoAdInfo videoAdInfo;

    public int getCoinNum() {
        return coinNum;
    }

    public int getGameTemplateId() {
        return gameTemplateId;
    }

    public String getTitle() {
        return title;
    }

    public VideoAdInfo getVideoAdInfo() {
        return videoAdInfo;
    }

    public boolean isAwardStatus() {
        return awardStatus;
    }

    public void setAwardStatus(boolean awardStatus) {
        this.awardStatus = awardStatus;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setGameTemplateId(int gameTemplateId) {
        this.gameTemplateId = gameTemplateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoAdInfo(VideoAdInfo videoAdInfo) {
        this.videoAdInfo = videoAdInfo;
    }

    /**
     * Prints videoAdInfo through its own toString, or as null when it is absent.
     */
    @Override
    public String toString() {
        return "TaskFinishInfo{" +
                "gameTemplateId=" + gameTemplateId +
                ", awardStatus=" + awardStatus +
                ", title='" + title + '\'' +
                ", coinNum=" + coinNum +
                ", videoAdInfo=" + videoAdInfo +
                '}';
    }

    /**
     * A static nested class, so Gson can create it without an enclosing instance.
     */
    @Keep
    public static class VideoAdInfo {
        /**
         * Integer progress and goal, unlike the float process field in GoldCoinTaskInfo.
         */
        private int process;
        private int goal;
        /**
         * Button label; the dialog substitutes a default label when it is empty.
         */
        private String text;

        public int getGoal() {
            return goal;
        }

        public int getProcess() {
            return process;
        }

        public String getText() {
            return text;
        }

        public void setGoal(int goal) {
            this.goal = goal;
        }

        public void setProcess(int process) {
            this.process = process;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "VideoAdInfo{" +
                    "process=" + process +
                    ", goal=" + goal +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
