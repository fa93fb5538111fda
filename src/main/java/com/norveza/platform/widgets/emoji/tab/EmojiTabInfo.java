/*
 * Models the tab list response: a list of emoji groups, an optional toast holding new meme and new
 * function texts with images, and an update time. Each EmojiTab carries icon URLs for day and
 * night in default and selected states. It also carries client-side flags for selection, exposure
 * and next item index that other classes change at runtime. EmojiTabListWidget writes isSelect and
 * EmojiTabItemView reads it to choose what to draw.
 */
package com.norveza.platform.widgets.emoji.tab;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EmojiTabInfo {
    /**
     * May be null after parsing; checkValid rejects that case.
     */
    private List<EmojiTab> memeGroupList;

    private EmojiToast toast;

    /**
     * Update time for the whole response, separate from each tab's own updateTime.
     */
    private long updateTime;

    /**
     * Null-safe check of the wrapper and its list only; an empty group list still passes, so
     * callers that need tabs must check the size too.
     */
    public static boolean checkValid(EmojiTabInfo tabInfo) {
        return tabInfo != null && tabInfo.getMemeGroupList() != null;
    }

    public List<EmojiTab> getMemeGroupList() {
        return memeGroupList;
    }

    public EmojiToast getToast() {
        return toast;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setMemeGroupList(List<EmojiTab> memeGroupList) {
        this.memeGroupList = memeGroupList;
    }

    public void setToast(EmojiToast toast) {
        this.toast = toast;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Keep
    public static class EmojiTab {
        private long groupId;
        private String groupName;
        /**
         * EmojiTabItemView chooses among the four icons: the day default, or the night default
         * when it is non-empty in night mode, and the matching select icon while the tab is
         * selected.
         */
        private String groupIconDayDefault;
        private String groupIconDaySelect;
        private String groupIconNightDefault;
        private String groupIconNightSelect;
        private String remark;
        private long updateTime;

        /**
         * Whether this group has further items to load.
         */
        private boolean hasMore;
        /**
         * Exposure flag, false until setHasExposed is called.
         */
        private boolean hasExposed;
        // 标识是否被选中
        private boolean isSelect;

        // 用于判断从前端选中部分的那个数据开始
        private int nextItemIndex = 0;

        public String getGroupIconDayDefault() {
            return groupIconDayDefault;
        }

        public String getGroupIconDaySelect() {
            return groupIconDaySelect;
        }

        public String getGroupIconNightDefault() {
            return groupIconNightDefault;
        }

        public String getGroupIconNightSelect() {
            return groupIconNightSelect;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public boolean getHasMore() {
            return hasMore;
        }

        public int getNextItemIndex() {
            return nextItemIndex;
        }

        public String getRemark() {
            return remark;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public boolean isHasExposed() {
            return hasExposed;
        }

        /**
         * EmojiTabListWidget.selectTab marks only the tab at the given index as selected and
         * clears all the others.
         */
        public boolean isSelect() {
            return isSelect;
        }

        public void setGroupIconDayDefault(String groupIconDayDefault) {
            this.groupIconDayDefault = groupIconDayDefault;
        }

        public void setGroupIconDaySelect(String groupIconDaySelect) {
            this.groupIconDaySelect = groupIconDaySelect;
        }

        public void setGroupIconNightDefault(String groupIconNightDefault) {
            this.groupIconNightDefault = groupIconNightDefault;
        }

        public void setGroupIconNightSelect(String groupIconNightSelect) {
            this.groupIconNightSelect = groupIconNightSelect;
        }

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setHasExposed(boolean hasExposed) {
            this.hasExposed = hasExposed;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }

        public void setNextItemIndex(int nextItemIndex) {
            this.nextItemIndex = nextItemIndex;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

    }

    @Keep
    public static class EmojiToast {
        private String newMeme;
        private String newMemeImg;
        private String newFunction;
        private String newFunctionImg;

        public String getNewFunction() {
            return newFunction;
        }

        public String getNewFunctionImg() {
            return newFunctionImg;
        }

        public String getNewMeme() {
            return newMeme;
        }

        public String getNewMemeImg() {
            return newMemeImg;
        }

        public void setNewFunction(String newFunction) {
            this.newFunction = newFunction;
        }

        public void setNewFunctionImg(String newFunctionImg) {
            this.newFunctionImg = newFunctionImg;
        }

        public void setNewMeme(String newMeme) {
            this.newMeme = newMeme;
        }

        public void setNewMemeImg(String newMemeImg) {
            this.newMemeImg = newMemeImg;
        }
    }

}
