/*
 * Supplies page layout values to the novel page engine. Margins are read once from theme
 * dimensions at construction and shifted by the status bar height in tablet or phone mode. Text
 * sizes depend on a debug switch and a CMS flag. Spacing is recomputed from the current reader
 * settings on every call. getParagraphSpacing builds on the value that getLineSpacing stores, so
 * line spacing must be requested first for paragraph spacing to be current.
 */
package dalmeria;

import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.uc.application.novel.settting.model.GarreMexModel;

import cms.CmsConfig;
import debug.DebugSwitch;
import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;
import novelpage.NovelPageEngine;
import readersetting.ReaderSettings;

public class ReaderLayoutConfig implements NovelPageEngine {

    /**
     * Last paragraph spacing computed; it is recomputed on every call.
     */
    private float lineSpacingValue;

    /**
     * Line-spacing factors for spacingMode 1, indexed by spacingLevel. Levels outside 0 to 2 throw
     * ArrayIndexOutOfBoundsException.
     */
    private float[] spacingFactors = { 0.4F, 0.618F, 0.8F };
    /**
     * Line spacing from the last getLineSpacing call, 0 before the first one. getParagraphSpacing
     * multiplies it.
     */
    private float scaledFontSize;
    /**
     * Paragraph factors for spacingMode 1, doubled in getParagraphSpacing.
     */
    private float[] scaleFactors = { 1.0F, 1.0F, 1.0F };
    /**
     * Line-spacing factors for any other spacingMode.
     */
    private float[] offsets = { 0.07F, 0.3F, 0.46F };
    /**
     * Paragraph multipliers for any other spacingMode.
     */
    private float[] multipliers = { 3.6F, 1.4F, 1.3F };

    private int marginLeft = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_left);
    private int marginTop = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_top);
    /**
     * Left margin reported by getPageMarginLeft. The constructor sets it from marginLeft.
     */
    private int marginLeftLayout = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_left);
    private int marginBottom = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_top);

    public ReaderLayoutConfig() {
        int statusBarHeight = BarHeightUtils.getStatusBarHeight();
        ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_word_space);
        ThemeDrawables.getThemeFloat(R.dimen.novel_reader_chapter_space);
        ThemeDrawables.getThemeFloat(R.dimen.novel_reader_chapter_title_margin_bottom);

        // In tablet mode the top margin grows by the status bar height.
        if (ScreenUtils.isTabletMode()) {
            marginTop += statusBarHeight;
        }

        // In phone mode the status bar height is added on the left: margin 16 and bar 24 give 40.
        // marginLeft itself is unchanged and is still returned by getInnerPaddingLeft.
        if (ScreenUtils.isPhoneMode()) {
            marginLeftLayout = marginLeft + statusBarHeight;
        } else {
            marginLeftLayout = marginLeft;
        }
    }

    @Override
    public float getLineSpacing() {
        // Example: mode 1, level 1 and base size 20 give 0.618 × 20 = 12.36. Any other mode at
        // level 0 gives 0.07 × 20 = 1.4. The result is also stored for getParagraphSpacing.
        ReaderSettings cfg = GarreMexModel.getInstance().getReaderSettings();
        float baseFontSize = getBaseFontSize();
        int level = cfg.spacingLevel;
        if (cfg.spacingMode == 1) {
            scaledFontSize = spacingFactors[level] * baseFontSize;
        } else {
            scaledFontSize = offsets[level] * baseFontSize;
        }
        return scaledFontSize;
    }

    @Override
    public int getTextSize() {
        GarreMexModel.getInstance();
        boolean debugConfig = DebugSwitch.isEnabled();
        // The new rule applies only when the debug switch is on and the CMS value equals 1.
        // Otherwise the textsize0 dimension is returned.
        boolean useNewFontRule = debugConfig && 1 == CmsConfig.getInt("novel_read_sdk_use_new_font_rule", 0);
        if (useNewFontRule) {
            return (int) ThemeDrawables.getThemeFloat(R.dimen.novel_readsdk_min_textsize);
        }
        return (int) ThemeDrawables.getThemeFloat(R.dimen.novel_innerreader_textsize0);
    }

    @Override
    public int getPageMarginTop() {
        return marginTop;
    }

    @Override
    public int getPageMarginLeft() {
        return marginLeftLayout;
    }

    @Override
    public float getTextScale() {
        GarreMexModel.getInstance().getReaderSettings();
        // textScale is read as a static field of ReaderSettings.
        return ReaderSettings.textScale;
    }

    @Override
    public int getMaxTextSize() {
        GarreMexModel.getInstance();
        boolean debugConfig = DebugSwitch.isEnabled();
        // Same condition as getTextSize, but choosing the maximum size dimensions.
        boolean useNewFontRule = debugConfig && 1 == CmsConfig.getInt("novel_read_sdk_use_new_font_rule", 0);
        if (useNewFontRule) {
            return (int) ThemeDrawables.getThemeFloat(R.dimen.novel_readsdk_max_textsize);
        }
        return (int) ThemeDrawables.getThemeFloat(R.dimen.novel_innerreader_textsize8);
    }

    @Override
    public boolean isFontSizeSetByUser() {
        // False when the preference has never been written.
        return GarreMexModel.getInstance().getBoolean("novel_font_size_set_by_user", false);
    }

    @Override
    public float getParagraphSpacing() {
        ReaderSettings cfg = GarreMexModel.getInstance().getReaderSettings();
        int level = cfg.spacingLevel;
        // Uses scaledFontSize from the latest getLineSpacing call. Continuing its examples, mode 1
        // at level 1 gives 12.36 × 1.0 × 2 = 24.72, and the other mode at level 0 gives 1.4 × 3.6
        // = 5.04. Before any getLineSpacing call the result is 0.
        if (cfg.spacingMode == 1) {
            lineSpacingValue = scaledFontSize * scaleFactors[level] * 2.0F;
        } else {
            lineSpacingValue = scaledFontSize * multipliers[level];
        }
        return lineSpacingValue;
    }

    @Override
    public int getPageMarginBottom() {
        return marginBottom;
    }

    @Override
    public int getBaseFontSize() {
        // Read live from the settings, so a size change affects the next spacing calculation.
        return GarreMexModel.getInstance().getReaderSettings().textSize;
    }

    @Override
    public int getInnerPaddingLeft() {
        return marginLeft;
    }
}
