/*
 * Plain data holder for the remaining ad-free time, read and written through one getter and setter
 * pair and printed by toString.
 */
package com.uc.application.novel.readerbusiness.reach.adfree.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 免广告剩余时长
 */
@Keep
public class AdFreeTime {

    /**
     * 免广告剩余时长
     */
    private int userSolreTecTime;

    public int getUserSolreTecTime() {
        return userSolreTecTime;
    }

    public void setUserSolreTecTime(int userSolreTecTime) {
        this.userSolreTecTime = userSolreTecTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdFreeTime{" +
                "userSolreTecTime=" + userSolreTecTime +
                '}';
    }
}
