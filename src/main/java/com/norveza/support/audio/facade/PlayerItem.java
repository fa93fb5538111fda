/*
 * Moves one audio file's fields between the app and the audio service: writeToParcel writes them
 * to a Parcel in a fixed order, and CREATOR reads them back through the protected constructor in
 * that same order. The timeline list travels as a typed list and is rebuilt with Timeline.CREATOR,
 * so it depends on Timeline parcelling its own four values the same way.
 */
package com.norveza.support.audio.facade;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One audio file of a chapter: its url, type (e.g. -1 for an inserted special clip), duration,
 * size and content md5, and the timelines aligning it with the chapter text. Parcelable, as it
 * travels to the audio service inside PlayerData.
 */
public class PlayerItem implements Parcelable {
    private int itemType;
    private String audioUrl;
    private int duration;
    private int bagSize;
    private String contentMd5;
    private List<Timeline> timeline;

    public PlayerItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, int, string, typed list.
     * Swapping two reads of the same kind would not fail; it would quietly exchange their values,
     * for example duration and bagSize.
     */
    protected PlayerItem(Parcel in) {
        itemType = in.readInt();
        audioUrl = in.readString();
        duration = in.readInt();
        bagSize = in.readInt();
        contentMd5 = in.readString();
        // Rebuilds each entry with Timeline.CREATOR, which must match what writeTypedList wrote
        // for that list.
        timeline = in.createTypedArrayList(Timeline.CREATOR);
    }

    public static final Creator<PlayerItem> CREATOR = new Creator<PlayerItem>() {
        @Override
        public PlayerItem createFromParcel(Parcel in) {
            return new PlayerItem(in);
        }

        @Override
        public PlayerItem[] newArray(int size) {
            return new PlayerItem[size];
        }
    };

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBagSize() {
        return bagSize;
    }

    public void setBagSize(int bagSize) {
        this.bagSize = bagSize;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public void setContentMd5(String contentMd5) {
        this.contentMd5 = contentMd5;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this item.
     */
    public List<Timeline> getTimeline() {
        return timeline;
    }

    public void setTimeline(List<Timeline> timeline) {
        // Copies the caller's list, so later changes to that list do not reach this item; null
        // stays null. The copy is shallow, so the Timeline objects themselves are still shared.
        this.timeline = timeline != null ? new ArrayList<>(timeline) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with the Parcel constructor above. The flags argument
        // is not used.
        dest.writeInt(itemType);
        dest.writeString(audioUrl);
        dest.writeInt(duration);
        dest.writeInt(bagSize);
        dest.writeString(contentMd5);
        dest.writeTypedList(timeline);
    }

    @Override
    public String toString() {
        return "PlayerItem{itemType=" + itemType + ", audioUrl='" + audioUrl + "', duration=" + duration + "}";
    }
}
