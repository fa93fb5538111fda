/*
 * Snapshots the reader's current settings into one Parcelable: page turning, screen light time,
 * orientation, progress mode, comment display and a nested simple-mode block. The copy can then be
 * carried between components and changed through setters. The main constructor pulls values from
 * three places: the settings object passed in, static methods of app.reader3.ReaderSettings, and
 * the "booksettings" shared preferences. writeToParcel and the Parcel constructor then move the
 * values in one fixed order, with the nested SimpleModeSettingData written as its own Parcelable.
 */
package com.norveza.android.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norveza.platform.framework.util.SharedPrefsUtil;
import app.reader.ReadableCheck;
import reader.config.ReaderSettings;

public class MoreReadSettingData implements Parcelable {
    private int pageTurningMode;
    private int lightTime;
    private boolean fixedNextPageTurning;
    private boolean notificationShown;
    private boolean volumePageTurning;
    private boolean horizontalScreen;
    private boolean readingProgressIsChapter;
    private int readSpaceStyle;
    private boolean isSeekBarControlChapter;
    private boolean mIsAutoBuy;
    /**
     * Neither constructor sets this flag and writeToParcel does not write it. It therefore starts
     * false, and a copy rebuilt from a Parcel always has it false, whatever was set before.
     */
    private boolean mAutoBuyStateChange;
    private SimpleModeSettingData mSimpleModeSettingData;
    private boolean isShowParagraphCommentBubble;
    private boolean isShowChapterEndCommentCard;

    /**
     * The argument must in fact be a ReaderSettings, because any other ReadableCheck makes the
     * cast throw ClassCastException before any field is set. mIsAutoBuy is not read here, so it
     * stays false until setAutoBuy is called.
     */
    public MoreReadSettingData(ReadableCheck readerSetting) {
        ReaderSettings setting = (ReaderSettings) readerSetting;
        pageTurningMode = setting.getPageTurningMode();
        int brightnessMode = app.reader3.ReaderSettings.NONE;
        // When no "keepscreentime" value is stored, lightTime takes the lookup default of -2.
        lightTime = SharedPrefsUtil.getInt("booksettings", "keepscreentime", -2);
        fixedNextPageTurning = setting.isSideTurnPage();
        // This is the inverse of full-screen mode: with full screen on, notificationShown is
        // false.
        notificationShown = !app.reader3.ReaderSettings.isFullScreen();
        volumePageTurning = setting.isVolumeEnabled();
        // The preference stores portrait, so it is negated. When the key is absent, the default of
        // true gives horizontalScreen false.
        horizontalScreen = !SharedPrefsUtil
                .getBoolean("booksettings", "screenOrientation_portrait", true);
        readingProgressIsChapter = app.reader3.ReaderSettings.isReadingProgressByChapter();
        readSpaceStyle = app.reader3.ReaderSettings.getStyle();
        isSeekBarControlChapter = setting.isSeekbarControlChapter();
        // The nested settings are built from the same cast settings object used for the fields
        // above.
        mSimpleModeSettingData = new SimpleModeSettingData(setting);
        isShowParagraphCommentBubble = setting.isParagraphCommentBubbleShown();
        isShowChapterEndCommentCard = setting.isChapterEndCommentCardShown();
    }

    /**
     * Reads in exactly the order that writeToParcel writes: three ints and nine booleans coded as
     * bytes, with the nested Parcelable between the auto-buy flag and the two comment flags.
     */
    protected MoreReadSettingData(Parcel in) {
        pageTurningMode = in.readInt();
        lightTime = in.readInt();
        fixedNextPageTurning = in.readByte() != 0;
        notificationShown = in.readByte() != 0;
        volumePageTurning = in.readByte() != 0;
        horizontalScreen = in.readByte() != 0;
        readingProgressIsChapter = in.readByte() != 0;
        readSpaceStyle = in.readInt();
        isSeekBarControlChapter = in.readByte() != 0;
        mIsAutoBuy = in.readByte() != 0;
        // readParcelable uses this class loader to find the nested class's CREATOR. A null written
        // by writeParcelable comes back as null.
        mSimpleModeSettingData = in.readParcelable(SimpleModeSettingData.class.getClassLoader());
        isShowParagraphCommentBubble = in.readByte() != 0;
        isShowChapterEndCommentCard = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MoreReadSettingData> CREATOR = new Creator<MoreReadSettingData>() {
        @Override
        public MoreReadSettingData createFromParcel(Parcel in) {
            return new MoreReadSettingData(in);
        }

        @Override
        public MoreReadSettingData[] newArray(int size) {
            return new MoreReadSettingData[size];
        }
    };

    public int getLightTime() {
        return lightTime;
    }

    public int getPageTurningMode() {
        return pageTurningMode;
    }

    public int getReadSpaceStyle() {
        return readSpaceStyle;
    }

    public boolean isAutoBuy() {
        return mIsAutoBuy;
    }

    public boolean isFixedNextPageTurning() {
        return fixedNextPageTurning;
    }

    public boolean isHorizontalScreen() {
        return horizontalScreen;
    }

    public boolean isNotificationShown() {
        return notificationShown;
    }

    public boolean isReadingProgressChapter() {
        return readingProgressIsChapter;
    }

    public boolean isSeekBarControlChapter() {
        return isSeekBarControlChapter;
    }

    public boolean isVolumePageTurning() {
        return volumePageTurning;
    }

    public void setAutoBuy(boolean autoBuy) {
        mIsAutoBuy = autoBuy;
    }

    public void setFixedNextPageTurning(boolean fixedNextPageTurning) {
        this.fixedNextPageTurning = fixedNextPageTurning;
    }

    public void setHorizontalScreen(boolean horizontalScreen) {
        this.horizontalScreen = horizontalScreen;
    }

    public void setLightTime(int lightTime) {
        this.lightTime = lightTime;
    }

    public void setNotificationShown(boolean notificationShown) {
        this.notificationShown = notificationShown;
    }

    public void setPageTurningMode(int pageTurningMode) {
        this.pageTurningMode = pageTurningMode;
    }

    public void setReadSpaceStyle(int readSpaceStyle) {
        this.readSpaceStyle = readSpaceStyle;
    }

    public void setReadingProgressIsChapter(boolean readingProgressIsChapter) {
        this.readingProgressIsChapter = readingProgressIsChapter;
    }

    public void setSeekBarControlChapter(boolean seekBarControlChapter) {
        isSeekBarControlChapter = seekBarControlChapter;
    }

    public void setVolumePageTurning(boolean volumePageTurning) {
        this.volumePageTurning = volumePageTurning;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the format the Parcel constructor expects. The nested object goes out
        // at the same point where it is read back.
        dest.writeInt(pageTurningMode);
        dest.writeInt(lightTime);
        dest.writeByte((byte) (fixedNextPageTurning ? 1 : 0));
        dest.writeByte((byte) (notificationShown ? 1 : 0));
        dest.writeByte((byte) (volumePageTurning ? 1 : 0));
        dest.writeByte((byte) (horizontalScreen ? 1 : 0));
        dest.writeByte((byte) (readingProgressIsChapter ? 1 : 0));
        dest.writeInt(readSpaceStyle);
        dest.writeByte((byte) (isSeekBarControlChapter ? 1 : 0));
        dest.writeByte((byte) (mIsAutoBuy ? 1 : 0));
        // writeParcelable records the object's class name before its data, so the reading side can
        // find the right CREATOR. The same flags are passed down to the nested object.
        dest.writeParcelable(mSimpleModeSettingData, flags);
        dest.writeByte((byte) (isShowParagraphCommentBubble ? 1 : 0));
        dest.writeByte((byte) (isShowChapterEndCommentCard ? 1 : 0));
    }

    public boolean isAutoBuyStateChange() {
        return mAutoBuyStateChange;
    }

    public void setAutoBuyStateChange(boolean autoBuyStateChange) {
        mAutoBuyStateChange = autoBuyStateChange;
    }

    public SimpleModeSettingData getSimpleModeSettingData() {
        return mSimpleModeSettingData;
    }

    public void setSimpleModeSettingData(SimpleModeSettingData simpleModeSettingData) {
        mSimpleModeSettingData = simpleModeSettingData;
    }

    public boolean isShowParagraphCommentBubble() {
        return isShowParagraphCommentBubble;
    }

    public void setShowParagraphCommentBubble(boolean showParagraphCommentBubble) {
        isShowParagraphCommentBubble = showParagraphCommentBubble;
    }

    public boolean isShowChapterEndCommentCard() {
        return isShowChapterEndCommentCard;
    }

    public void setShowChapterEndCommentCard(boolean showChapterEndCommentCard) {
        isShowChapterEndCommentCard = showChapterEndCommentCard;
    }
}
