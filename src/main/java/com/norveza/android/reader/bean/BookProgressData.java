/*
 * A parcelable record of a reader's place in a book: chapter id and index, an offset with its
 * type, an optional catalog index, the last progress text, a real-time-progress flag and an update
 * time. writeToParcel and the Parcel constructor handle the same eight fields in the same order,
 * which is what the CREATOR relies on. toBookmark turns the position into an SDK Bookmark.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.bravadex.android.readsdk.bean.Bookmark;

public class BookProgressData implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray returns a typed
     * BookProgressData array of the given size.
     */
    public static final Parcelable.Creator<BookProgressData> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return new BookProgressData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int size) {
            return new BookProgressData[size];
        }
    };
    /**
     * Values for needRealtimeProgress; the field starts at NOT_NEED_REAL_TIME_PROGRESS, 0.
     */
    public static final int NEED_REAL_TIME_PROGRESS = 1;
    public static final int NOT_NEED_REAL_TIME_PROGRESS = 0;
    /**
     * The value offsetCatalogIndex holds when no catalog index applies; every new object starts
     * with it.
     */
    public static final int OFFSET_CATALOG_INDEX_NO = -1;
    private String cid;
    private int chapterIndex;
    private String lastProgress;
    private long lastUpdateTime;
    private int offset;
    private int offsetCatalogIndex = -1;
    private int offsetType;
    private int needRealtimeProgress = 0;

    public BookProgressData() {
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getChapterIndex() {
        return this.chapterIndex;
    }

    public String getCid() {
        return this.cid;
    }

    public String getLastProgress() {
        return this.lastProgress;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public int getNeedRealtimeProgress() {
        return this.needRealtimeProgress;
    }

    public int getOffset() {
        return this.offset;
    }

    public int getOffsetCatalogIndex() {
        return this.offsetCatalogIndex;
    }

    public int getOffsetType() {
        return this.offsetType;
    }

    public void setChapterIndex(int chapterIndex) {
        new Throwable();
        this.chapterIndex = chapterIndex;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setLastProgress(String lastProgress) {
        this.lastProgress = lastProgress;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setNeedRealtimeProgress(int needRealtimeProgress) {
        this.needRealtimeProgress = needRealtimeProgress;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOffsetCatalogIndex(int offsetCatalogIndex) {
        this.offsetCatalogIndex = offsetCatalogIndex;
    }

    public void setOffsetType(int offsetType) {
        this.offsetType = offsetType;
    }

    public Bookmark toBookmark() {
        // Only offsetType, chapterIndex and offset carry over; cid, the catalog index, progress
        // text and timestamps are dropped.
        return new Bookmark(this.offsetType, this.chapterIndex, this.offset);
    }

    @Override
    public String toString() {
        return "BookProgressData{cid='" + this.cid + "', chapterIndex=" + this.chapterIndex + ", offsetType=" + this.offsetType + ", offset=" + this.offset + ", offsetCatalogIndex=" + this.offsetCatalogIndex + ", lastProgress='" + this.lastProgress + "', needRealtimeProgress=" + this.needRealtimeProgress + "', lastUpdateTime=" + this.lastUpdateTime + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor exactly; a new field has to go in at the
        // same position in both.
        parcel.writeString(this.cid);
        parcel.writeInt(this.chapterIndex);
        parcel.writeInt(this.offsetType);
        parcel.writeInt(this.offset);
        parcel.writeInt(this.offsetCatalogIndex);
        parcel.writeString(this.lastProgress);
        parcel.writeInt(this.needRealtimeProgress);
        parcel.writeLong(this.lastUpdateTime);
    }

    /**
     * Reads in the order writeToParcel wrote; one mismatch shifts every later value. readString
     * gives back null for a null string, so cid and lastProgress keep a null.
     */
    protected BookProgressData(Parcel parcel) {
        this.cid = parcel.readString();
        this.chapterIndex = parcel.readInt();
        this.offsetType = parcel.readInt();
        this.offset = parcel.readInt();
        this.offsetCatalogIndex = parcel.readInt();
        this.lastProgress = parcel.readString();
        this.needRealtimeProgress = parcel.readInt();
        this.lastUpdateTime = parcel.readLong();
    }
}
