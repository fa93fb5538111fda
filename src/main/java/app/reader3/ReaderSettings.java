/*
 * Static getters and setters for reader preferences, all kept in the booksettings preferences file
 * through SharedPrefsUtil. Each getter supplies its own default for a missing key: full screen on,
 * smooth page turning, style 3, the extra labels and simple mode off, and a size position taken
 * from the screen type. The setters write to the same file, so a value set through setIntSetting
 * or setBooleanSetting is read back by the getter that uses the same key.
 */
package app.reader3;

import android.content.Context;

import com.bririlin.browser.R;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import display.DisplayUtils;

public class ReaderSettings {

    public static final int NONE = 0;

    /**
     * Stored as the enum ordinal, so reordering PageTurningMode changes what saved values mean.
     */
    private static final int defaultPageTurnMode = PageTurningMode.MODE_SMOOTH.ordinal();


    /**
     * Returns the stored font size in pixels, or {@code def} when no size position was saved yet.
     */
    public static int getTextSizeOrDefault(Context context,int def) {
        if (SharedPrefsUtil.hasKey("booksettings", "sizeposition")) {
            int textsize = getSizePosition(context);
            // Pixels grow linearly with position: with a 30px minimum and a 4px step, position 2
            // gives 38px.
            return context.getResources().getDimensionPixelSize(R.dimen.bookcontent_text_size_min) +
                    (textsize * context.getResources().getDimensionPixelSize(R.dimen.bookcontent_text_size_change));
        }
        return def;
    }

    public static boolean isFullScreen() {
        return SharedPrefsUtil.getBoolean2("booksettings", "isfullscreen", true);
    }

    public static int getPageTurnMode() {
        return SharedPrefsUtil.getInt2("booksettings", "pageturnmode", defaultPageTurnMode);
    }

    public static boolean isShowReadName() {
        return SharedPrefsUtil.getBoolean2("booksettings", "mIsReadShowName", false);
    }

    public static boolean isShowReadingProgress() {
        return SharedPrefsUtil.getBoolean2("booksettings", "mIsShowReadingProgress", false);
    }

    public static boolean isShowTimeAndBattery() {
        return SharedPrefsUtil.getBoolean2("booksettings", "mIsShowTimeAndElectric", false);
    }

    public static int getStyle() {
        return SharedPrefsUtil.getInt2("booksettings", "style", 3);
    }

    public static boolean isSimpleReadMode() {
        return SharedPrefsUtil.getBoolean2("booksettings", "readviewsimplemode", false);
    }

    public static boolean isReadingProgressByChapter() {
        return SharedPrefsUtil.getBoolean2("booksettings", "readingprogressischapter", false);
    }

    public static int getSizePosition(Context context) {
        // With no saved position, the screen type value itself serves as the position.
        return SharedPrefsUtil.getInt2("booksettings", "sizeposition", DisplayUtils.getScreenType(context));
    }


    public static String getTypeface() {
        // Returns null when no typeface has been chosen.
        return SharedPrefsUtil.getString3("booksettings", "typeface_select", null);
    }

    public static void setPageTurnMode(int mode) {
        setIntSetting("pageturnmode", mode);
    }

    public static void setBooleanSetting(String key, boolean value) {
        SharedPrefsUtil.putBoolean("booksettings", key, value);
    }

    public static void setIntSetting(String key, int value) {
        SharedPrefsUtil.putInt("booksettings", key, value);
    }

    public static void setCurrentSkin(String themeId) {
        SharedPrefsUtil.putString("booksettings", "current_skin", themeId);
    }
}
