/*
 * Parcelable holder for what a cloud-drive notification displays: task type, state and pause
 * codes, title and exception texts, three counts, a foreground flag and an optional nested
 * UploadDownloadDisplayInfo. Parcel reads are positional, so writeToParcel and the Parcel
 * constructor must keep the same field order and types. toString lists every field for logging.
 */
package com.alrivik.feature.clouddrive.notification;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationData implements Parcelable {
    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel in) {
            return new NotificationData(in);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
    /**
     * Stored in the parcel as one byte: 1 for true, 0 for false.
     */
    public boolean needForeground = false;
    public String stateStr = "";
    /**
     * May be null. writeParcelable and readParcelable carry a null value through.
     */
    public UploadDownloadDisplayInfo uploadDownloadDisplayInfo;
    public String taskType;
    /**
     * Starts at -1, while stateCode has no initializer and starts at 0.
     */
    public int pauseCode = -1;
    public String title = "";
    public String subtitle = "";
    public int stateCode;
    public String exceptionTitle = "";
    public String exceptionSubtitle = "";
    /**
     * The three counts are separate fields. Nothing here keeps remainCount equal to totalCount
     * minus finishCount.
     */
    public long totalCount;
    public long finishCount;
    public long remainCount;

    public NotificationData(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The nested display info is printed with its own toString, or as null.
        return "NotificationData{taskType='" + this.taskType + '\'' + ", stateCode=" + this.stateCode + ", pauseCode=" + this.pauseCode + ", stateStr='" + this.stateStr + '\'' + ", title='" + this.title + '\'' + ", subtitle='" + this.subtitle + '\'' + ", exceptionTitle='" + this.exceptionTitle + '\'' + ", exceptionSubtitle='" + this.exceptionSubtitle + '\'' + ", totalCount=" + this.totalCount + ", finishCount=" + this.finishCount + ", remainCount=" + this.remainCount + ", needForeground=" + this.needForeground + ", uploadDownloadDisplayInfo=" + this.uploadDownloadDisplayInfo + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: taskType, stateCode, pauseCode, five strings, three
        // longs, the flag byte, then the nested info. Any change here must be mirrored in the
        // Parcel constructor.
        dest.writeString(this.taskType);
        dest.writeInt(this.stateCode);
        dest.writeInt(this.pauseCode);
        dest.writeString(this.stateStr);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.exceptionTitle);
        dest.writeString(this.exceptionSubtitle);
        dest.writeLong(this.totalCount);
        dest.writeLong(this.finishCount);
        dest.writeLong(this.remainCount);
        dest.writeByte((byte) (this.needForeground ? 1 : 0));
        // The flags are forwarded so the nested object is written with the same options.
        dest.writeParcelable(this.uploadDownloadDisplayInfo, flags);
    }

    protected NotificationData(Parcel in) {
        // This value is overwritten below by the byte read from the parcel.
        this.needForeground = false;
        // readString returns null for a null that was written, so string fields can be null after
        // unparcelling even though their defaults are empty strings.
        this.taskType = in.readString();
        this.stateCode = in.readInt();
        this.pauseCode = in.readInt();
        this.stateStr = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.exceptionTitle = in.readString();
        this.exceptionSubtitle = in.readString();
        this.totalCount = in.readLong();
        this.finishCount = in.readLong();
        this.remainCount = in.readLong();
        this.needForeground = in.readByte() != 0;
        // UploadDownloadDisplayInfo's class loader is used to find its CREATOR, and a null that
        // was written reads back as null.
        this.uploadDownloadDisplayInfo = in.readParcelable(UploadDownloadDisplayInfo.class.getClassLoader());
    }
}
