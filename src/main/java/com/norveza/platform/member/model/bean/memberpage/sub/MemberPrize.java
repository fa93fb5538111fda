/*
 * Holds a prize offer tied to a play: a play id, a prize id, a title and a description, plus a
 * list of Prize entries that each carry their own play id, title and description. Both levels are
 * plain mutable holders with no checks, so any field may be null or zero when absent.
 */
package com.norveza.platform.member.model.bean.memberpage.sub;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.List;

@Keep
public class MemberPrize {
    /**
     * The outer playId and each Prize playId are separate values, and nothing here keeps them
     * equal.
     */
    private int playId;
    private int prizeId;
    private String title;
    private String desc;
    private List<Prize> prizeList;

    public String getDesc() {
        return desc;
    }

    public int getPlayId() {
        return playId;
    }

    public int getPrizeId() {
        return prizeId;
    }

    public List<Prize> getPrizeList() {
        return prizeList;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPlayId(int playId) {
        this.playId = playId;
    }

    public void setPrizeId(int prizeId) {
        this.prizeId = prizeId;
    }

    public void setPrizeList(List<Prize> prizeList) {
        this.prizeList = prizeList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints prizeList through List.toString, which in turn calls the toString of each Prize.
     */
    @NonNull
    @Override
    public String toString() {
        return "MemberPrize{" +
                "playId=" + playId +
                ", prizeId=" + prizeId +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", prizeList=" + prizeList +
                '}';
    }

    @Keep
    public static class Prize {
        private int playId;
        private String title;
        private String desc;

        public String getDesc() {
            return desc;
        }

        public int getPlayId() {
            return playId;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setPlayId(int playId) {
            this.playId = playId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @NonNull
        @Override
        public String toString() {
            return "Prize{" +
                    "playId=" + playId +
                    ", title='" + title + '\'' +
                    ", desc='" + desc + '\'' +
                    '}';
        }
    }
}
