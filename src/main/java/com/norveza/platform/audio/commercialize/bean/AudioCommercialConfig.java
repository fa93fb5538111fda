/*
 * Plain holder for the audio commercial settings: dialog texts, video ad switches and slot, free
 * and prize listening times, task counters and module identity. Every String getter returns "" in
 * place of null, while ints default to 0 and booleans to false when never set. No setter checks
 * its value. @Keep stops code shrinking from removing or renaming the class and its members.
 */
package com.norveza.platform.audio.commercialize.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 收口声音商业化配置类
 */
@Keep
public class AudioCommercialConfig {

    private String title;
    private String description;

    /**
     * AudioTimeCountDownView shows its count-down only when this flag is true in the latest config
     * it receives; a null config hides it as well.
     */
    private boolean videoAdEnable;
    private boolean onlineVideoAdEnable;
    private String videoAdButton;
    private String buyVipButton;
    private boolean isInterruptAudio;
    /**
     * Stored as given, with no range check, so zero or negative values pass through unchanged.
     */
    private int freeAudioTime;

    /**
     * Returned as "" when unset, so through the getter a missing slot cannot be told apart from an
     * empty one.
     */
    private String adSlotId;
    private int adSkippableTime;

    private int actGameId;
    private int prizeAudioTime;
    /**
     * No relation between totalTimes and currentTimes is enforced; currentTimes may be set above
     * totalTimes.
     */
    private int totalTimes;
    private int currentTimes;

    /**
     * Stored as a raw int; this class defines no status constants and checks nothing.
     */
    private int taskStatus;

    private int moduleId;
    private String moduleName;

    /**
     * An unset title reads as "" here but prints as title='null' in toString.
     */
    @NonNull
    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @NonNull
    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isVideoAdEnable() {
        return videoAdEnable;
    }

    public void setVideoAdEnable(boolean videoAdEnable) {
        this.videoAdEnable = videoAdEnable;
    }

    public boolean isOnlineVideoAdEnable() {
        return onlineVideoAdEnable;
    }

    public void setOnlineVideoAdEnable(boolean onlineVideoAdEnable) {
        this.onlineVideoAdEnable = onlineVideoAdEnable;
    }

    @NonNull
    public String getVideoAdButton() {
        return videoAdButton == null ? "" : videoAdButton;
    }

    public void setVideoAdButton(String videoAdButton) {
        this.videoAdButton = videoAdButton;
    }

    @NonNull
    public String getBuyVipButton() {
        return buyVipButton == null ? "" : buyVipButton;
    }

    public void setBuyVipButton(String buyVipButton) {
        this.buyVipButton = buyVipButton;
    }

    /**
     * The field keeps the is prefix, while the accessors follow the boolean pattern
     * isInterruptAudio and setInterruptAudio.
     */
    public boolean isInterruptAudio() {
        return isInterruptAudio;
    }

    public void setInterruptAudio(boolean interruptAudio) {
        isInterruptAudio = interruptAudio;
    }

    public int getFreeAudioTime() {
        return freeAudioTime;
    }

    public void setFreeAudioTime(int freeAudioTime) {
        this.freeAudioTime = freeAudioTime;
    }

    @NonNull
    public String getAdSlotId() {
        return adSlotId == null ? "" : adSlotId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public int getAdSkippableTime() {
        return adSkippableTime;
    }

    public void setAdSkippableTime(int adSkippableTime) {
        this.adSkippableTime = adSkippableTime;
    }

    public int getActGameId() {
        return actGameId;
    }

    public void setActGameId(int actGameId) {
        this.actGameId = actGameId;
    }

    public int getPrizeAudioTime() {
        return prizeAudioTime;
    }

    public void setPrizeAudioTime(int prizeAudioTime) {
        this.prizeAudioTime = prizeAudioTime;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    public void setTotalTimes(int totalTimes) {
        this.totalTimes = totalTimes;
    }

    public int getCurrentTimes() {
        return currentTimes;
    }

    public void setCurrentTimes(int currentTimes) {
        this.currentTimes = currentTimes;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @NonNull
    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * Reads the raw fields rather than the getters, so an unset String shows as null, which tells
     * it apart from one set to an empty string.
     */
    @Override
    @NonNull
    public String toString() {
        return "AudioCommercialConfig{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", videoAdEnable=" + videoAdEnable +
                ", onlineVideoAdEnable=" + onlineVideoAdEnable +
                ", videoAdButton='" + videoAdButton + '\'' +
                ", buyVipButton='" + buyVipButton + '\'' +
                ", isInterruptAudio=" + isInterruptAudio +
                ", freeAudioTime=" + freeAudioTime +
                ", adSlotId='" + adSlotId + '\'' +
                ", adSkippableTime=" + adSkippableTime +
                ", actGameId=" + actGameId +
                ", prizeAudioTime=" + prizeAudioTime +
                ", totalTimes=" + totalTimes +
                ", currentTimes=" + currentTimes +
                ", taskStatus=" + taskStatus +
                ", moduleId=" + moduleId +
                ", moduleName='" + moduleName + '\'' +
                '}';
    }
}
