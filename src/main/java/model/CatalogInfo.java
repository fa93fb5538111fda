package model;

/**
 * One entry of an audio book's catalog: its chapter id and title, how it is sold (pay type 1 or 2
 * is paid, unless the entry is free or bought: buy status other than 0), and for audio albums
 * its play count and duration in seconds.
 */
public class CatalogInfo {

    private String chapterId;
    private String title;
    private int payType;
    private boolean free;
    private int buyStatus;
    private long playCount;
    private int duration;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    /** 0 while the entry is not bought. */
    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /** The entry's length in seconds. */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
