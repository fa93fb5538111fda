/*
 * Holds the exit-recommendation settings and a list of recommended books, each a nested BookBean
 * of string fields. Both classes are plain getter/setter holders marked @Keep so code shrinkers
 * leave their fields and accessors in place; nothing here checks ranges or ties fields together.
 * Most getters turn null into an empty string or an empty list, so callers can read them without
 * null checks, while a few BookBean getters pass null through.
 */
package com.uc.application.novel.readerbusiness.opera.recbook;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ExitRecoBookBean {
    private String title;//标题
    private String switchText;//换一换文案
    private String tip;//提示
    /**
     * These ints cannot be null, so an unset value reads as 0 and callers cannot tell an absent
     * value from an explicit 0.
     */
    private int showTimes;//弹出次数
    private int gapTime;//弹出间隔时间
    private List<BookBean> books;//书籍推荐列表
    private int intervalDay;//间隔天数
    private int maxReadTime;//最大阅读时间

    /**
     * When books is null a new empty ArrayList comes back on every call and is not stored, so
     * items added to it are lost; a non-null list is returned as is, so changes to it reach the
     * bean.
     */
    @NonNull
    public List<BookBean> getBooks() {
        return books == null ? new ArrayList<>() : books;
    }

    public int getGapTime() {
        return gapTime;
    }

    public int getIntervalDay() {
        return intervalDay;
    }

    public int getMaxReadTime() {
        return maxReadTime;
    }

    public int getShowTimes() {
        return showTimes;
    }

    /**
     * Null becomes "", so a missing value reads the same as an empty one; the same holds for
     * getTip and getTitle.
     */
    @NonNull
    public String getSwitchText() {
        return switchText == null ? "" : switchText;
    }

    @NonNull
    public String getTip() {
        return tip == null ? "" : tip;
    }

    @NonNull
    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Stores the caller's list reference directly; null is allowed and later read back by getBooks
     * as an empty list.
     */
    public void setBooks(List<BookBean> books) {
        this.books = books;
    }

    public void setGapTime(int gapTime) {
        this.gapTime = gapTime;
    }

    public void setIntervalDay(int intervalDay) {
        this.intervalDay = intervalDay;
    }

    public void setMaxReadTime(int maxReadTime) {
        this.maxReadTime = maxReadTime;
    }

    public void setShowTimes(int showTimes) {
        this.showTimes = showTimes;
    }

    public void setSwitchText(String switchText) {
        this.switchText = switchText;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints the raw fields rather than the getters, so unset strings and the list show as null
     * here.
     */
    @Override
    public String toString() {
        return "ExitRecoBookBean{" +
                "title='" + title + '\'' +
                ", switchText='" + switchText + '\'' +
                ", tip='" + tip + '\'' +
                ", showTimes=" + showTimes +
                ", gapTime=" + gapTime +
                ", books=" + books +
                ", intervalDay=" + intervalDay +
                ", maxReadTime=" + maxReadTime +
                '}';
    }

    /**
     * One entry of the recommendation list; seven of its ten getters map null to "", while
     * getDisplayInfo, getReadingNum and getState can return null.
     */
    @Keep
    public static class BookBean {
        private String bookName;
        private String bookId;//本地id
        private String sourceBookId;//版权id
        private String imgUrl;
        private String desc;
        private String displayInfo;
        private String ridType;
        private String rid;
        private String state;
        /**
         * Kept as a String, so the count arrives as text and is not parsed here.
         */
        private String readingNum;//在读人数

        @NonNull
        public String getBookId() {
            return bookId == null ? "" : bookId;
        }

        @NonNull
        public String getBookName() {
            return bookName == null ? "" : bookName;
        }

        @NonNull
        public String getDesc() {
            return desc == null ? "" : desc;
        }

        /**
         * Unlike most neighbouring getters this one returns null when unset, so callers must
         * check.
         */
        public String getDisplayInfo() {
            return displayInfo;
        }

        @NonNull
        public String getImgUrl() {
            return imgUrl == null ? "" : imgUrl;
        }

        public String getReadingNum() {
            return readingNum;
        }

        @NonNull
        public String getRid() {
            return rid == null ? "" : rid;
        }

        @NonNull
        public String getRidType() {
            return ridType == null ? "" : ridType;
        }

        @NonNull
        public String getSourceBookId() {
            return sourceBookId == null ? "" : sourceBookId;
        }

        public String getState() {
            return state;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDisplayInfo(String displayInfo) {
            this.displayInfo = displayInfo;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setReadingNum(String readingNum) {
            this.readingNum = readingNum;
        }

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setRidType(String ridType) {
            this.ridType = ridType;
        }

        public void setSourceBookId(String sourceBookId) {
            this.sourceBookId = sourceBookId;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "BookBean{" +
                    "bookName='" + bookName + '\'' +
                    ", bookId='" + bookId + '\'' +
                    ", sourceBookId='" + sourceBookId + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", desc='" + desc + '\'' +
                    ", displayInfo='" + displayInfo + '\'' +
                    ", ridType='" + ridType + '\'' +
                    ", rid='" + rid + '\'' +
                    ", state='" + state + '\'' +
                    ", readingNum='" + readingNum + '\'' +
                    '}';
        }
    }
}
