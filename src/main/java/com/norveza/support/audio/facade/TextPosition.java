package com.norveza.support.audio.facade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where speech stands in the chapter text: position is the offset being read, textStart and
 * textEnd bound the sentence being read (the range the reader highlights). Parcelable, as the
 * audio service hands it back across its binder.
 */
public class TextPosition implements Parcelable {
    private int position;
    private int textStart;
    private int textEnd;

    public TextPosition() {
    }

    public TextPosition(int position, int textStart, int textEnd) {
        this.position = position;
        this.textStart = textStart;
        this.textEnd = textEnd;
    }

    protected TextPosition(Parcel in) {
        position = in.readInt();
        textStart = in.readInt();
        textEnd = in.readInt();
    }

    public static final Creator<TextPosition> CREATOR = new Creator<TextPosition>() {
        @Override
        public TextPosition createFromParcel(Parcel in) {
            return new TextPosition(in);
        }

        @Override
        public TextPosition[] newArray(int size) {
            return new TextPosition[size];
        }
    };

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTextStart() {
        return textStart;
    }

    public void setTextStart(int textStart) {
        this.textStart = textStart;
    }

    public int getTextEnd() {
        return textEnd;
    }

    public void setTextEnd(int textEnd) {
        this.textEnd = textEnd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(textStart);
        dest.writeInt(textEnd);
    }

    @Override
    public String toString() {
        return "TextPosition{position=" + position + ", textStart=" + textStart + ", textEnd=" + textEnd + "}";
    }
}
