/*
 * A parcelable pair of book id and audio flag that identifies a book the user picked on the shelf.
 * The similar-book data provider turns each one into a lookup key with
 * SimilarBookUtils.buildSelectKey.
 */
package com.uc.application.novel.bookshelf.similarbook;

import android.os.Parcel;
import android.os.Parcelable;

public class QuavaNexShelfSelectInfo implements Parcelable {
    private String bookId;

    private boolean isAudio;


    public static final Creator<QuavaNexShelfSelectInfo> CREATOR = new Creator<QuavaNexShelfSelectInfo>() {
        @Override
        public QuavaNexShelfSelectInfo createFromParcel(Parcel source) {
            return new QuavaNexShelfSelectInfo(source);
        }
        @Override
        public QuavaNexShelfSelectInfo[] newArray(int size) {
            return new QuavaNexShelfSelectInfo[size];
        }
    };

    public QuavaNexShelfSelectInfo() {
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Reads in the order writeToParcel writes: the id first, then the audio flag, where any
     * nonzero byte reads as true.
     */
    private QuavaNexShelfSelectInfo(Parcel source) {
        bookId = source.readString();
        isAudio = source.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeInt((byte) (isAudio ? 1 : 0));
    }
}
