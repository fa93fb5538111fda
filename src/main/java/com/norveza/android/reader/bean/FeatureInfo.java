/*
 * Holds per-book feature flags and counters (reward, ticket and visibility states, comment and
 * read counts, related book identifiers and text-to-speech speakers) and carries them between
 * Android components as a Parcelable. Plain setters fill the fields. writeToParcel flattens them
 * in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public class FeatureInfo implements Parcelable {
    private int rewardState;
    private int recommendTicketState;
    private int monthTicketState;
    private int featureOpt;
    private boolean isHide;
    /**
     * This default of true holds only for an object made with the no-argument constructor. The
     * Parcel constructor overwrites this flag, isCoverOpen and isTitleHeadPageOpen with whatever
     * values were written.
     */
    private boolean isReadOpen = true;
    private boolean isCoverOpen = true;
    private long commentCount;
    private String relateBid;
    private String relateAudioBid;
    private String relateTopClass;
    private long readCount;
    private String bookWordCount;
    private String cpIntro;
    private int freeReadActBook;
    /**
     * Each entry is a string-to-string map. The list is parceled with writeList and comes back as
     * an ArrayList of maps, or as null when null was written.
     */
    private List<Map<String, String>> ttsSpeaker; // 听书语音
    private boolean isTitleHeadPageOpen = true;
    private List<AudioSpeakerInfo> speakerInfoList;

    public String getBookWordCount() {
        return bookWordCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public String getCpIntro() {
        return cpIntro;
    }

    public int getFeatureOpt() {
        return featureOpt;
    }

    public int getFreeReadActBook() {
        return freeReadActBook;
    }

    public int getMonthTicketState() {
        return monthTicketState;
    }

    public long getReadCount() {
        return readCount;
    }

    public int getRecommendTicketState() {
        return recommendTicketState;
    }

    public String getRelateAudioBid() {
        return relateAudioBid;
    }

    public String getRelateBid() {
        return relateBid;
    }

    public String getRelateTopClass() {
        return relateTopClass;
    }

    public int getRewardState() {
        return rewardState;
    }

    public boolean isCoverOpen() {
        return isCoverOpen;
    }

    /**
     * Only the exact value 1 counts as true, so 0, 2 or -1 in freeReadActBook all give false,
     * while getFreeReadActBook still returns the raw number.
     */
    public boolean isFreeReadActBook() {
        return freeReadActBook == 1;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isReadOpen() {
        return isReadOpen;
    }

    public void setBookWordCount(String bookWordCount) {
        this.bookWordCount = bookWordCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public void setCoverOpen(boolean coverOpen) {
        isCoverOpen = coverOpen;
    }

    public void setCpIntro(String cpIntro) {
        this.cpIntro = cpIntro;
    }

    public void setFeatureOpt(int featureOpt) {
        this.featureOpt = featureOpt;
    }

    public void setFreeReadActBook(int freeReadActBook) {
        this.freeReadActBook = freeReadActBook;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public void setMonthTicketState(int monthTicketState) {
        this.monthTicketState = monthTicketState;
    }

    public void setReadCount(long readCount) {
        this.readCount = readCount;
    }

    public void setReadOpen(boolean readOpen) {
        isReadOpen = readOpen;
    }

    public void setRecommendTicketState(int recommendTicketState) {
        this.recommendTicketState = recommendTicketState;
    }

    public void setRelateAudioBid(String relateAudioBid) {
        this.relateAudioBid = relateAudioBid;
    }

    public void setRelateBid(String relateBid) {
        this.relateBid = relateBid;
    }

    public void setRelateTopClass(String relateTopClass) {
        this.relateTopClass = relateTopClass;
    }

    public void setRewardState(int rewardState) {
        this.rewardState = rewardState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rewardState);
        dest.writeInt(this.recommendTicketState);
        dest.writeInt(this.monthTicketState);
        dest.writeInt(this.featureOpt);
        dest.writeByte((byte) (this.isHide ? 1 : 0));
        dest.writeByte((byte) (this.isReadOpen ? 1 : 0));
        dest.writeLong(this.commentCount);
        dest.writeString(this.relateBid);
        dest.writeString(this.relateAudioBid);
        dest.writeString(this.relateTopClass);
        dest.writeLong(this.readCount);
        dest.writeString(this.bookWordCount);
        dest.writeString(this.cpIntro);
        dest.writeInt(this.freeReadActBook);
        dest.writeInt((byte) (this.isCoverOpen ? 1 : 0));
        // writeList accepts null and records a marker for it, so a null speaker list survives the
        // round trip as null rather than as an empty list.
        dest.writeList(this.ttsSpeaker);
        dest.writeByte((byte) (this.isTitleHeadPageOpen ? 1 : 0));
        dest.writeList(this.speakerInfoList);
    }

    public List<Map<String, String>> getTtsSpeaker() {
        return ttsSpeaker;
    }

    public boolean isTitleHeadPageOpen() {
        return isTitleHeadPageOpen;
    }

    public void setTitleHeadPageOpen(boolean titleHeadPageOpen) {
        isTitleHeadPageOpen = titleHeadPageOpen;
    }

    public void setTtsSpeaker(List<Map<String, String>> ttsSpeaker) {
        this.ttsSpeaker = ttsSpeaker;
    }

    public FeatureInfo() {
    }

    /**
     * Reads the same eighteen values in the same order that writeToParcel wrote them. Adding,
     * removing or reordering a field on only one side shifts every value after it.
     */
    protected FeatureInfo(Parcel in) {
        this.rewardState = in.readInt();
        this.recommendTicketState = in.readInt();
        this.monthTicketState = in.readInt();
        this.featureOpt = in.readInt();
        this.isHide = in.readByte() != 0;
        this.isReadOpen = in.readByte() != 0;
        this.commentCount = in.readLong();
        this.relateBid = in.readString();
        this.relateAudioBid = in.readString();
        this.relateTopClass = in.readString();
        this.readCount = in.readLong();
        this.bookWordCount = in.readString();
        this.cpIntro = in.readString();
        this.freeReadActBook = in.readInt();
        this.isCoverOpen = in.readByte() != 0;
        // readArrayList uses the given class loader to resolve element classes, so the map entries
        // and the speaker objects each use the loader of their own element type.
        this.ttsSpeaker = in.readArrayList(Map.class.getClassLoader());
        this.isTitleHeadPageOpen = in.readByte() != 0;
        this.speakerInfoList = in.readArrayList(AudioSpeakerInfo.class.getClassLoader());
    }

    /**
     * Android finds this static field by name when it unparcels a FeatureInfo, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<FeatureInfo> CREATOR = new Creator<FeatureInfo>() {
        @Override
        public FeatureInfo createFromParcel(Parcel source) {
            return new FeatureInfo(source);
        }

        @Override
        public FeatureInfo[] newArray(int size) {
            return new FeatureInfo[size];
        }
    };

    public void setSpeakerInfoList(List<AudioSpeakerInfo> speakerInfoList) {
        this.speakerInfoList = speakerInfoList;
    }

    public List<AudioSpeakerInfo> getSpeakerInfoList() {
        return speakerInfoList;
    }
}
