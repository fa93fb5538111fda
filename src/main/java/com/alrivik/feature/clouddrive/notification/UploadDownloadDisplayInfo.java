/*
 * Parcelable carrying per-file display details for an upload or download notification. These cover
 * the file name and whether it may be shown, size text, byte and percentage progress, pause
 * reason, error code and message, and exception texts. It travels nested inside NotificationData.
 * Its write and read methods must keep the same field order, because Parcel reads are positional.
 */
package com.alrivik.feature.clouddrive.notification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class UploadDownloadDisplayInfo implements Parcelable {
    public static final Creator<UploadDownloadDisplayInfo> CREATOR = new Creator<UploadDownloadDisplayInfo>() {
        @Override
        public UploadDownloadDisplayInfo createFromParcel(Parcel in) {
            return new UploadDownloadDisplayInfo(in);
        }

        @Override
        public UploadDownloadDisplayInfo[] newArray(int size) {
            return new UploadDownloadDisplayInfo[size];
        }
    };
    public String fileName = "";
    /**
     * Stored in the parcel as a single byte, 1 or 0.
     */
    public boolean forbidShowFileName;
    public String fileSizeText = "";
    /**
     * finishedBytes, totalBytes, progress and pauseReasonCode start at -1, while errorCode has no
     * initializer and starts at 0.
     */
    public long finishedBytes = -1;
    public long totalBytes = -1;
    public int progress = -1;
    public int pauseReasonCode = -1;
    public int errorCode;
    public String errorMessage = "";
    public String exceptionTitle = "";
    public String exceptionSubtitle = "";

    /**
     * Keeps every field default. The Parcel constructor replaces them all.
     */
    public UploadDownloadDisplayInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints every field. forbidShowFileName does not hide fileName here.
        return "UploadDownloadDisplayInfo{fileName='" + this.fileName + '\'' + ", forbidShowFileName=" + this.forbidShowFileName + ", fileSizeText='" + this.fileSizeText + '\'' + ", finishedBytes=" + this.finishedBytes + ", totalBytes=" + this.totalBytes + ", progress=" + this.progress + ", pauseReasonCode=" + this.pauseReasonCode + ", errorCode=" + this.errorCode + ", errorMessage='" + this.errorMessage + '\'' + ", exceptionTitle='" + this.exceptionTitle + '\'' + ", exceptionSubtitle='" + this.exceptionSubtitle + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order: fileName, the flag byte, fileSizeText, two longs, three ints, three strings.
        // The Parcel constructor reads in exactly this order.
        dest.writeString(this.fileName);
        dest.writeByte((byte) (this.forbidShowFileName ? 1 : 0));
        dest.writeString(this.fileSizeText);
        dest.writeLong(this.finishedBytes);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.progress);
        dest.writeInt(this.pauseReasonCode);
        dest.writeInt(this.errorCode);
        dest.writeString(this.errorMessage);
        dest.writeString(this.exceptionTitle);
        dest.writeString(this.exceptionSubtitle);
    }

    protected UploadDownloadDisplayInfo(Parcel in) {
        // readString returns null for a null that was written, so such a field stays null rather
        // than reverting to its empty-string default.
        this.fileName = in.readString();
        this.forbidShowFileName = in.readByte() != 0;
        this.fileSizeText = in.readString();
        this.finishedBytes = in.readLong();
        this.totalBytes = in.readLong();
        this.progress = in.readInt();
        this.pauseReasonCode = in.readInt();
        this.errorCode = in.readInt();
        this.errorMessage = in.readString();
        this.exceptionTitle = in.readString();
        this.exceptionSubtitle = in.readString();
    }
}
