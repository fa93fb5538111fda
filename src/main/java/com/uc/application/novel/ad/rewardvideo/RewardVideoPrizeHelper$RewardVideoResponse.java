/*
 * Data holder for a reward-video event: its ID, status and status text, plus a list of action
 * items. Each item has a name, description, numeric status, status text and response string. Both
 * classes have only getters, setters and toString, and @Keep stops code shrinking from removing or
 * renaming their members.
 */
package com.uc.application.novel.ad.rewardvideo;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RewardVideoPrizeHelper$RewardVideoResponse {
    /**
     * Read and written through the RewardVideoActionItem list accessors. The getter returns this
     * same list object, and it stays null until set.
     */
    private List<RewardVideoActionItem> actionList;
    private String eventId;
    private String eventStatus;
    private String eventStatusDesc;

    public String getEventId() {
        return this.eventId;
    }

    public String getEventStatus() {
        return this.eventStatus;
    }

    public String getEventStatusDesc() {
        return this.eventStatusDesc;
    }

    public List<RewardVideoActionItem> getRewardVideoActionItemList() {
        return this.actionList;
    }

    public void setEventId(String str) {
        this.eventId = str;
    }

    public void setEventStatus(String str) {
        this.eventStatus = str;
    }

    public void setEventStatusDesc(String str) {
        this.eventStatusDesc = str;
    }

    public void setRewardVideoActionItemList(List<RewardVideoActionItem> list) {
        this.actionList = list;
    }

    /**
     * Null fields print as null. The list part uses the list's own string form, which includes
     * each item's toString.
     */
    @Override
    public String toString() {
        return "RewardVideoResponse{eventId='" + this.eventId + '\'' + ", eventStatus='" + this.eventStatus + '\'' + ", eventStatusDesc='" + this.eventStatusDesc + '\'' + ", actionList=" + this.actionList + '}';
    }

    @Keep
    public static class RewardVideoActionItem {
        private String actionDesc;
        private String actionName;
        private String actionResponse;
        /**
         * The only numeric field, 0 until set. The string fields of the item stay null until set.
         */
        private int actionStatus;
        private String actionStatusDesc;

        public String getActionDesc() {
            return this.actionDesc;
        }

        public String getActionName() {
            return this.actionName;
        }

        public String getActionResponse() {
            return this.actionResponse;
        }

        public int getActionStatus() {
            return this.actionStatus;
        }

        public String getActionStatusDesc() {
            return this.actionStatusDesc;
        }

        public void setActionDesc(String str) {
            this.actionDesc = str;
        }

        public void setActionName(String str) {
            this.actionName = str;
        }

        public void setActionResponse(String str) {
            this.actionResponse = str;
        }

        public void setActionStatus(int i) {
            this.actionStatus = i;
        }

        public void setActionStatusDesc(String str) {
            this.actionStatusDesc = str;
        }

        /**
         * Quotes the string fields and prints actionStatus as a bare number, under the label
         * RewardVideoActionList.
         */
        @Override
        public String toString() {
            return "RewardVideoActionList{actionName='" + this.actionName + '\'' + ", actionDesc='" + this.actionDesc + '\'' + ", actionStatus=" + this.actionStatus + ", actionStatusDesc='" + this.actionStatusDesc + '\'' + ", actionResponse='" + this.actionResponse + '\'' + '}';
        }
    }
}
