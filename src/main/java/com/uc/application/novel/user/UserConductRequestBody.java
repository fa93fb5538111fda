/*
 * Request body for a user conduct report: a list of UserAction entries, each with an action type,
 * a time, a context string and an ExtraInfo that carries a deeplink, a channel number and a user
 * id. All three classes are plain getter and setter holders with no validation or defaults, so
 * unset fields stay null or zero.
 */
package com.uc.application.novel.user;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 用户行为上报实体类
 */
@Keep
public class UserConductRequestBody {

    /**
     * Null until setActions; the list is kept as given, so later changes to it show up in the
     * body.
     */
    private List<UserAction> actions;

    @Keep
    public static class UserAction {

        private String actionType;

        /**
         * A long whose unit is up to the caller; this class neither sets nor checks it.
         */
        private long actionTime;

        /**
         * 动作关联上下文内容
         */
        private String actionContent;

        public ExtraInfo getExtraInfo() {
            return extraInfo;
        }

        public void setExtraInfo(ExtraInfo extraInfo) {
            this.extraInfo = extraInfo;
        }

        private ExtraInfo extraInfo;

        public String getActionType() {
            return actionType;
        }

        public void setActionType(String actionType) {
            this.actionType = actionType;
        }

        public long getActionTime() {
            return actionTime;
        }

        public void setActionTime(long actionTime) {
            this.actionTime = actionTime;
        }

        public String getActionContent() {
            return actionContent;
        }

        public void setActionContent(String actionContent) {
            this.actionContent = actionContent;
        }

    }

    @Keep
    public static class ExtraInfo {

        private String deeplink;

        /**
         * 通道号。
         */
        private String ch;

        /**
         * Nothing in this class fills it in; callers must set it.
         */
        private String sqUserId;

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getCh() {
            return ch;
        }

        public void setCh(String ch) {
            this.ch = ch;
        }

        public String getSqUserId() {
            return sqUserId;
        }

        public void setSqUserId(String sqUserId) {
            this.sqUserId = sqUserId;
        }

    }


    public List<UserAction> getActions() {
        return actions;
    }

    public void setActions(List<UserAction> actions) {
        this.actions = actions;
    }


}
