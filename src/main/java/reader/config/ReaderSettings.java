/*
 * Holds the reader's layout and behaviour settings. The constructor fills them once from resource
 * dimensions, the "booksettings" shared preferences, app.reader3.ReaderSettings and a remote
 * preload config. Getters combine the stored pixel values with the current size level, style and
 * density to give text sizes, line spacing and margins. Setters update a field and persist it,
 * some always and some only when save is true. Some settings are coupled: saving scroll mode
 * forces portrait, scroll mode turns side tapping off, and full screen sets the status bar offset
 * to zero. The screen timeout methods save, override and restore the system SCREEN_OFF_TIMEOUT,
 * and do nothing without permission to write settings.
 */
package reader.config;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;

import app.reader.ReadableCheck;

import com.bravadex.android.readsdk.api.Reader;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.FontData;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.framework.util.SystemSettingsUtil;

import density.DensityUtil;

import display.DisplayUtils;
import display.ScreenInfo;

import java.io.File;
import java.util.List;

import locator.ServiceLocator;

import storage.FileDirs;

public class ReaderSettings implements ReadableCheck {

    /**
     * Base body text size in px: the minimum size plus one step for each screen type.
     * getTextSizeDp and getTextSizePx read it.
     */
    private int textSizeBase;
    //文字大小等级变化时的步调，px
    private int textSizeChange;

    //文字大小最小值
    private int textSizeMin;

    //标题顶部间距基础值
    private int baseSpace;

    //标题相应增加
    private int titleStep;

    /**
     * Title size step and minimum in px, only stored here and returned by their getters.
     */
    private int titleSizeChange;

    private int titleSizeMin;

    private Context context;
    /**
     * 是否竖屏显示：true-竖屏，false-横屏
     */
    private boolean portraitOrientation;
    /**
     * 是否全屏显示：true-全屏，false-非全屏
     */
    private boolean fullScreen;

    /**
     * 状态栏高度偏移，全屏时为0
     */
    private int statusBarOffset;

    /**
     * 当前的翻页模式
     */
    private int pageTurningMode;

    /**
     * SCROLL_TITLE 顶部距离
     */
    private int scrollTitleTopMargin;
    /**
     * SCROLL_TITLE 底部距离
     */
    private int scrollTitleBottomMargin;

    /**
     * 正文顶部控制
     */
    private int pagePaddingTop;

    /**
     * 正文底部控制
     */
    private int pagePaddingBottom;

    /**
     * 音量键翻页开关
     */
    private boolean volumeEnabled;

    /**
     * 点击翻页
     */
    private boolean sideTurnPage;
    /**
     * Comment display switches, both shown by default when nothing is stored.
     */
    private boolean paragraphCommentBubble;
    private boolean chapterEndCommentCard;
    /**
     * Preload count choices. The instance initializer makes a 4-entry array that the constructor
     * fills from config, or the field is pointed at DEFAULT_PRELOAD_COUNTS instead.
     */
    private int[] preloadCounts;
    private String typefacePath;

    /**
     * Multipliers indexed by the style from app.reader3.ReaderSettings.getStyle(), so the style
     * must be 0 to 6.
     */
    public static final float[] FONT_SCALES = {0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f};

    /**
     * Indexed by the stored line spacing level, which defaults to 3; every entry is 1.4, so the
     * level does not change the result.
     */
    public static final float[] LINE_SPACING_SCALES = {1.4f, 1.4f, 1.4f, 1.4f, 1.4f, 1.4f, 1.4f};
    public static final float[] FONT_SIZES = {14f, 16f, 18f, 20f, 24f, 28f, 32f};

    /**
     * Fallback preload choices, used when the remote config is empty, does not have four parts, or
     * has a part that is not an integer.
     */
    public static final int[] DEFAULT_PRELOAD_COUNTS = new int[]{10, 50, 100, 200};

    /**
     * System screen off timeout captured by saveScreenTimeout; 0 means nothing is saved.
     */
    private int savedScreenTimeout = 0;


    {
        // This runs before the constructor body, so the parsing loop there has an array to write
        // into.
        this.preloadCounts = new int[4];
    }

    public ReaderSettings(Context context, Reader reader) {
        this.context = context;
        Resources res = context.getResources();
        int baseText = res.getDimensionPixelSize(R.dimen.page_text_size);
        this.textSizeChange = res.getDimensionPixelSize(R.dimen.bookcontent_text_size_change);
        this.titleStep = 1;
        this.textSizeMin = res.getDimensionPixelSize(R.dimen.bookcontent_text_size_min);
        this.baseSpace = 12;
        // Example: a 30px minimum, a 4px step and screen type 2 give 38px.
        this.textSizeBase = this.textSizeMin + DisplayUtils.getScreenType(context)
                * this.textSizeChange;

        this.titleSizeChange = res.getDimensionPixelSize(R.dimen.title_text_size_change);
        this.titleSizeMin = res.getDimensionPixelSize(R.dimen.title_text_size_min);

        int screenType = DisplayUtils.getScreenType(context);
        int defaultLandTheme = app.reader3.ReaderSettings.NONE;
        boolean orientation = SharedPrefsUtil.getBoolean2("booksettings", "screenOrientation_portrait", true);
        this.portraitOrientation = orientation;
        if (!isAvailable() && !ScreenInfo.hasNoNavigationBar(context)) {
            context.getResources().getDimension(R.dimen.screen_offset);
        }
        this.fullScreen = app.reader3.ReaderSettings.isFullScreen();
        // The offset is the status bar height only when not in full screen.
        this.statusBarOffset = this.fullScreen ? 0 : DisplayUtils.getStatusBarHeight();
        DisplayUtils.getRealScreenSize(context);
        DisplayUtils.getRealScreenSize(context);
        this.scrollTitleTopMargin = res.getDimensionPixelSize(R.dimen.scroll_title_top_margin);
        this.scrollTitleBottomMargin = res.getDimensionPixelSize(R.dimen.scroll_title_bottom_margin);

        int leftPadding = res.getDimensionPixelSize(R.dimen.page_padding_left);
        int rightPadding = res.getDimensionPixelSize(R.dimen.page_padding_right);
        this.pagePaddingTop = res.getDimensionPixelSize(R.dimen.page_padding_top);
        this.pagePaddingBottom = res.getDimensionPixelSize(R.dimen.page_padding_bottom);
        int textMargin1 = res.getDimensionPixelSize(R.dimen.page_text_margin_top_1);

        this.volumeEnabled = SharedPrefsUtil.getBoolean2("booksettings",
                "isvolumeenabled", true);
        int defaultPortraitTheme = app.reader3.ReaderSettings.getPageTurnMode();
        this.pageTurningMode = defaultPortraitTheme;
        this.chapterEndCommentCard = SharedPrefsUtil.getBoolean2(
                "booksettings",
                "isShowChapterEndCommentCard", true);
        this.paragraphCommentBubble = SharedPrefsUtil.getBoolean2("booksettings",
                "isShowParagraphCommentBubble",
                true);
        this.sideTurnPage = SharedPrefsUtil.getBoolean2("booksettings",
                "clickSideturnpage", false);
        this.typefacePath = app.reader3.ReaderSettings.getTypeface();
        // The remote value is a comma-separated list that must have exactly four integer parts,
        // such as "5,20,60,120".
        String preloadSetting = ServiceLocator.get(AppAbilityApi.class)
                .getShareUrl(AppAbilityApi.Platform.QUARK,
                        "cms_web_novel_preload_setting_config", "");
        if (!TextUtils.isEmpty(preloadSetting)) {
            String[] settingPrams = preloadSetting.split(",");
            if (settingPrams != null && settingPrams.length == 4) {
                try {
                    for (int i = 0; i < settingPrams.length; i++) {
                        preloadCounts[i] = Integer.valueOf(settingPrams[i]);
                    }
                } catch (Exception e) {
                    // One part that fails to parse discards the partly filled array and uses the
                    // defaults.
                    preloadCounts = DEFAULT_PRELOAD_COUNTS;
                }
            } else {
                preloadCounts = DEFAULT_PRELOAD_COUNTS;
            }
        } else {
            preloadCounts = DEFAULT_PRELOAD_COUNTS;
        }

        // The stored preload count must be one of the choices. With choices 5,20,60,120, a stored
        // 10 is reset to 5, the first choice.
        int preloadCount = SharedPrefsUtil.getInt2(
                "booksettings",
                "web_novel_preload_count",
                10);
        boolean isExistPreload = false;
        for (int i = 0; i < preloadCounts.length; i++) {
            if (preloadCounts[i] == preloadCount) {
                isExistPreload = true;
                break;
            }
        }
        if (!isExistPreload) {
            app.reader3.ReaderSettings.setIntSetting(
                    "web_novel_preload_count", preloadCounts[0]);
        }

        // Runs last, after typefacePath has been read from settings.
        loadTypeface();
    }

    public boolean isVolumeEnabled() {
        return volumeEnabled;
    }

    /**
     * Records the current system timeout only if none is saved yet, so a second call keeps the
     * first value and does not capture a timeout the reader set meanwhile. If reading fails, the
     * value stays 0.
     */
    public void saveScreenTimeout() {
        Context context = this.context;
        if (!Settings.System.canWrite(context)) {
            return;
        }
        if (savedScreenTimeout == 0) {
            try {
                int defaultVal = SystemSettingsUtil.DEFAULT_VALUE;
                savedScreenTimeout = Settings.System.getInt(context.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the saved timeout back to the system and clears it so a later saveScreenTimeout
     * captures afresh. Does nothing if none is saved or writing settings is not allowed.
     */
    public void restoreScreenTimeout() {
        Context context = this.context;
        if (!Settings.System.canWrite(context)) {
            return;
        }
        if (savedScreenTimeout != 0) {
            ContentResolver resolver = context.getContentResolver();
            int currentTimeout = savedScreenTimeout;
            SystemSettingsUtil.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, currentTimeout);
            savedScreenTimeout = 0;
        }
    }


    /**
     * Persists right away under clickSideturnpage; isSideTurnPage still reports false in scroll
     * mode.
     */
    public void setSideTurnPage(boolean sideTurnPage) {
        this.sideTurnPage = sideTurnPage;
        app.reader3.ReaderSettings.setBooleanSetting("clickSideturnpage", sideTurnPage);
    }

    /**
     * The flag is persisted only when save is true, but the status bar offset is always
     * recomputed.
     */
    public void setFullScreen(boolean fullScreen, boolean save) {
        this.fullScreen = fullScreen;

        if (save) {
            app.reader3.ReaderSettings.setBooleanSetting("isfullscreen", fullScreen);
        }
        this.statusBarOffset = this.fullScreen ? 0 : DisplayUtils.getStatusBarHeight();
    }


    /**
     * Always returns true.
     */
    public boolean setPageTurningMode(int pageTurningMode, boolean save) {
        this.pageTurningMode = pageTurningMode;
        if (save) {
            app.reader3.ReaderSettings.setPageTurnMode(pageTurningMode);
        }
        // Saving scroll mode while in landscape also switches to portrait and persists that.
        if (save && pageTurningMode == PageTurningMode.MODE_SCROLL.ordinal() && !portraitOrientation) {
            portraitOrientation = true;
            app.reader3.ReaderSettings.setBooleanSetting(
                    "screenOrientation_portrait", true);
        }
        return true;
    }

    /**
     * Writes the given timeout to the system; -2 writes the value kept by saveScreenTimeout
     * instead.
     */
    public void setScreenTimeout(final int timeout) {
        Context context = this.context;
        if (!Settings.System.canWrite(context)) {
            return;
        }
        final ContentResolver resolver = context.getContentResolver();
        int timeoutToSet = timeout;
        // -2 表示恢复保存的系统超时时间
        if (timeout == -2) {
            timeoutToSet = savedScreenTimeout;
        }
        SystemSettingsUtil.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, timeoutToSet);
    }

    public void setScrollTitleTopMargin(int scrollTitleTopMargin) {
        this.scrollTitleTopMargin = scrollTitleTopMargin;
    }

    /**
     * Prefixes a relative path with FileDirs.getBaseDir() and tries to create the typeface from
     * the file. An empty path is skipped and any Throwable is swallowed.
     */
    public void loadTypeface() {
        if (!TextUtils.isEmpty(typefacePath)) {
            String filePath = typefacePath;

            if (!filePath.startsWith(File.separator)) {
                filePath = FileDirs.getBaseDir() + filePath;
            }
            try {
                Typeface.createFromFile(filePath);
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Stores the path, reloads the typeface and persists the path under typeface_select.
     */
    public void setTypefacePath(String typefacePath) {
        if (!TextUtils.isEmpty(this.typefacePath) && !TextUtils.isEmpty(typefacePath)) {
            if (!typefacePath.equals(this.typefacePath)) {
            }
        } else if (TextUtils.isEmpty(this.typefacePath) && !TextUtils.isEmpty(typefacePath)) {

        } else if (!TextUtils.isEmpty(this.typefacePath) && TextUtils.isEmpty(typefacePath)) {

        }
        this.typefacePath = typefacePath;
        loadTypeface();
        int defaultValue = app.reader3.ReaderSettings.NONE;
        SharedPrefsUtil.putString("booksettings",
                "typeface_select", typefacePath);
    }

    /**
     * Always updates the field; persists it only when save is true.
     */
    public void setPortraitOrientation(boolean portraitOrientation, boolean save) {
        this.portraitOrientation = portraitOrientation;
        if (save) {
            app.reader3.ReaderSettings.setBooleanSetting(
                    "screenOrientation_portrait", portraitOrientation);
        }

        if (save && !portraitOrientation && pageTurningMode == PageTurningMode.MODE_SCROLL.ordinal()) {
            pageTurningMode = pageTurningMode;
            app.reader3.ReaderSettings.setPageTurnMode(pageTurningMode);
        }
    }

    /**
     * Always persists the new value.
     */
    public void setVolumeEnabled(boolean enabled) {
        volumeEnabled = enabled;
        app.reader3.ReaderSettings.setBooleanSetting("isvolumeenabled",
                enabled);
    }

    @Override
    public boolean isAvailable() {
        // Readable only in portrait orientation.
        return portraitOrientation;
    }

    /**
     * Converts textSizeBase from px to dp, so 48px at density 3 gives 16dp; a density of 0 falls
     * back to 16.
     */
    public float getTextSizeDp() {
        float denstity = DensityUtil.getDensity(context.getApplicationContext());
        if (denstity != 0) {
            return textSizeBase / denstity;
        }
        return 16;
    }

    public List<FontData> getFontDataList() {
        return null;
    }


    /**
     * Uses the stored size level: level 3 with a 30px minimum and a 4px step gives 42px.
     */
    public int getBaseTextSize() {
        int level = app.reader3.ReaderSettings.getSizePosition(context);
        return textSizeMin + level * textSizeChange;
    }

    public int getTextSizeForLevel(int level) {
        return textSizeMin + level * textSizeChange;
    }

    /**
     * Gives px as a ratio of the base text size in dp, then multiplies by the UI scale. For
     * example, 96px at density 3 is 32dp, and dividing by a 16dp base gives 2 before scaling.
     */
    public float getScaledDp(int px) {
        float dp = px / DensityUtil.getDensity(context.getApplicationContext());
        // 将尺寸按照正常比例换算
        dp /= getTextSizeDp();
        return (dp * ScreenInfo.getUiScale(context));
    }

    /**
     * Takes the px size for the current size level, passing the base text size converted back to
     * px as the default, and multiplies it by the style's scale. For example, 48px at style 5
     * gives round(57.6) = 58.
     */
    public int getFontPixelSize() {
        //首先获取选中的第几个 百分比值
        int style = app.reader3.ReaderSettings.getStyle();
        //然后获取选中的字号 转换为dp值
        float textSize = getTextSizeDp();
        //dp转换为px
        int textSizePx = DensityUtil.dipToPx(context, textSize);
        //获取当前字号对应的px值
        int textSizePxChoose = app.reader3.ReaderSettings.getTextSizeOrDefault(context, textSizePx);
        //当前字号px乘以百分比 得到最终的字号px
        int fontSizePx = Math.round(textSizePxChoose * FONT_SCALES[style]);
        return fontSizePx;
    }

    public int getPagePaddingBottom() {
        return pagePaddingBottom;
    }

    public int getPageTurningMode() {
        return pageTurningMode;
    }

    /**
     * Line spacing is the chosen text size in px times the scale for the stored level, so 48px
     * gives round(67.2) = 67; the level must be 0 to 6.
     */
    public int getLineSpacing() {
        //读取行间距档位
        int defaultSpace = app.reader3.ReaderSettings.NONE;
        int space = SharedPrefsUtil.getInt2("booksettings", "page_space_style_index", 3);
        float textSize = getTextSizeDp();
        int textSizePx = DensityUtil.dipToPx(context, textSize);
        //获取当前字号对应的px值
        textSizePx = app.reader3.ReaderSettings.getTextSizeOrDefault(context, textSizePx);
        int lineSpacing = Math.round(textSizePx * LINE_SPACING_SCALES[space]);
        return lineSpacing;
    }

    /**
     * Uses the scroll title bottom margin unless simple read mode is on and at least one of the
     * name, time and battery, or progress items is hidden.
     */
    public int getBottomMargin() {
        int bottomMargin = pagePaddingBottom;
        boolean useScrollTitle = !app.reader3.ReaderSettings.isSimpleReadMode()
                || (app.reader3.ReaderSettings.isShowReadName()
                && app.reader3.ReaderSettings.isShowTimeAndBattery()
                && app.reader3.ReaderSettings.isShowReadingProgress());
        //对于简约阅读模式的处理：
        if (!useScrollTitle) {
            bottomMargin = pagePaddingBottom;
        } else {
            bottomMargin = scrollTitleBottomMargin;
        }
        return bottomMargin;
    }

    public int getTopMargin() {
        // Uses the scroll title top margin unless simple read mode is on with the name, time and
        // battery, and progress items all hidden.
        int topPad = shouldUseScrollTitle()?scrollTitleTopMargin:pagePaddingTop;
        return topPad;
    }

    public int getStatusBarHeight() {
        return app.reader3.ReaderSettings.getSizePosition(context);
    }

    public int getStatusBarOffset() {
        return statusBarOffset;
    }

    /**
     * Passes textSizeBase as the default value.
     */
    public int getTextSizePx() {
        return app.reader3.ReaderSettings.getTextSizeOrDefault(context, textSizeBase);
    }

    /**
     * Adds one per size level to the base of 12, so level 3 gives 15.
     */
    public int getTitleTopSpace() {

        return baseSpace + app.reader3.ReaderSettings.getSizePosition(context)
                * titleStep;
    }

    public int getTitleSizeChange() {
        return titleSizeChange;
    }

    public int getTitleSizeMin() {
        return titleSizeMin;
    }

    public int[] getPreloadCounts() {
        // Returns the stored array itself, which can be the shared DEFAULT_PRELOAD_COUNTS.
        return preloadCounts == null ? DEFAULT_PRELOAD_COUNTS : preloadCounts;
    }

    public boolean isChapterEndCommentCardShown() {
        return chapterEndCommentCard;
    }

    public boolean isParagraphCommentBubbleShown() {
        return paragraphCommentBubble;
    }

    public boolean isSideTurnPage() {
        // Side tapping is reported off in scroll mode, whatever the stored switch says.
        return pageTurningMode == PageTurningMode.MODE_SCROLL.ordinal() ? false : sideTurnPage;
    }

    /**
     * Compares against the persisted orientation, not the field. If they match, nothing happens.
     * Otherwise the orientation is applied, and the method returns true only if the field differed
     * as well.
     */
    public boolean setPortraitOrientationIfChanged(boolean portraitOrientation, boolean save) {
        int defaultValue = app.reader3.ReaderSettings.NONE;
        boolean lastPortraitOrientation =
                SharedPrefsUtil.getBoolean2("booksettings",
                        "screenOrientation_portrait", true);
        if(lastPortraitOrientation != portraitOrientation) {
            boolean changed = false;
            if (this.portraitOrientation != portraitOrientation) {
                changed = true;
            }
            setPortraitOrientation(portraitOrientation, save);
            return changed;
        }
        return false;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * True unless simple read mode is on and all three header items are hidden.
     */
    public boolean shouldUseScrollTitle() {
        return !app.reader3.ReaderSettings.isSimpleReadMode()
                || app.reader3.ReaderSettings.isShowReadName()
                || app.reader3.ReaderSettings.isShowTimeAndBattery()
                || app.reader3.ReaderSettings.isShowReadingProgress();
    }

    /**
     * Read from preferences on each call rather than cached; defaults to false.
     */
    public boolean isSeekbarControlChapter() {
        int defaultValue = app.reader3.ReaderSettings.NONE;
        boolean seekbarControlChapter =
                SharedPrefsUtil.getBoolean2("booksettings",
                        "isseekbarcontrolchapter", false);
        return seekbarControlChapter;
    }
}
