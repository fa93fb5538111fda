package com.norveza.support.audio.tts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One spoken sentence of a chapter: its text and where it lies in the chapter, from start to end
 * (text offsets for speech, milliseconds for recorded audio). Parcelable, as it travels to the
 * audio service inside PlayerData.
 */
public class Sentence implements Parcelable {
    private String text;
    private int start;
    private int end;

    public Sentence() {
    }

    protected Sentence(Parcel in) {
        text = in.readString();
        start = in.readInt();
        end = in.readInt();
    }

    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel in) {
            return new Sentence(in);
        }

        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(start);
        dest.writeInt(end);
    }

    @Override
    public String toString() {
        return "Sentence{start=" + start + ", end=" + end + ", text='" + text + "'}";
    }
}
