/*
 * Snapshots four reading-screen display switches (simple mode, chapter name, time and battery,
 * reading progress) so they can be edited and passed between Android components as a Parcelable.
 * The public constructor copies the current values from the static ReaderSettings accessors; the
 * argument is only cast, not read. writeToParcel and the Parcel constructor must keep the same
 * field order, one byte per flag, because the parcel holds no field names.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.reader.ReadableCheck;
import app.reader3.ReaderSettings;

public class SimpleModeSettingData implements Parcelable {

    private boolean mIsSimpleMode;
    private boolean mIsShowChapterName;
    private boolean mIsShowTime;
    private boolean mIsShowProgress;

    public SimpleModeSettingData(ReadableCheck readSettings) {
        // Fails on a null or foreign settings object before the values are read
        ((reader.config.ReaderSettings) readSettings).getClass();
        // Values are taken from the static settings at construction time. Later changes to those
        // settings do not reach this object.
        mIsSimpleMode = ReaderSettings.isSimpleReadMode();
        mIsShowChapterName = ReaderSettings.isShowReadName();
        mIsShowTime = ReaderSettings.isShowTimeAndBattery();
        mIsShowProgress = ReaderSettings.isShowReadingProgress();
    }

    public boolean iShowProgress() {
        return mIsShowProgress;
    }

    public boolean isShowChapterName() {
        return mIsShowChapterName;
    }

    public boolean isShowTime() {
        return mIsShowTime;
    }

    public boolean isSimpleMode() {
        return mIsSimpleMode;
    }

    public void setIsShowChapter(boolean mIsShowChapterName) {
        this.mIsShowChapterName = mIsShowChapterName;
    }

    public void setIsShowProgress(boolean mIsShowProgress) {
        this.mIsShowProgress = mIsShowProgress;
    }

    public void setIsShowTime(boolean mIsShowTime) {
        this.mIsShowTime = mIsShowTime;
    }

    public void setIsSimpleMode(boolean mIsSimpleMode) {
        this.mIsSimpleMode = mIsSimpleMode;
    }

    @Override
    public int describeContents() {
        return 4;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is simple mode, chapter name, time, progress, and the Parcel constructor
        // reads in the same order. Swapping the order on either side would silently mix up the
        // flags.
        dest.writeByte(this.mIsSimpleMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShowChapterName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShowTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mIsShowProgress ? (byte) 1 : (byte) 0);
    }

    protected SimpleModeSettingData(Parcel in) {
        // Any non-zero byte reads as true.
        this.mIsSimpleMode = in.readByte() != 0;
        this.mIsShowChapterName = in.readByte() != 0;
        this.mIsShowTime = in.readByte() != 0;
        this.mIsShowProgress = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a parcel through the protected constructor.
     */
    public static final Creator<SimpleModeSettingData> CREATOR = new Creator<SimpleModeSettingData>() {
        @Override
        public SimpleModeSettingData createFromParcel(Parcel source) {
            return new SimpleModeSettingData(source);
        }

        @Override
        public SimpleModeSettingData[] newArray(int size) {
            return new SimpleModeSettingData[size];
        }
    };
}
