package com.bravadex.android.readsdk.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The render parameters of the reader: page, view and render sizes, header, footer and title
 * sizes, margins and paddings, text and font settings, colors of the page parts, and the rects of
 * the page that react to events. The reader hands them to every {@link ReaderParamsHolder} when
 * they change.
 */
public class ReaderParams extends n_2 {

    /** Width of a page in px. */
    private int pageWidth;

    /** Height of a page in px. */
    private int pageHeight;

    /** Width of the reader view in px. */
    private int viewWidth;

    /** Height of the reader view in px. */
    private int viewHeight;

    /** Width the pages are rendered at in px. */
    private int renderWidth;

    /** Height the pages are rendered at in px. */
    private int renderHeight;

    /** Height of the screen in px. */
    private int screenHeight;

    /** Height of the page header in px. */
    private int headerHeight;

    /** Height of the page footer in px. */
    private int footerHeight;

    /** Height of the status bar in px. */
    private int statusBarHeight;

    /** Height of the chapter title in px. */
    private int titleHeight;

    /** Height kept free under the content in px. */
    private int bottomHeight;

    /** Space under the footer in px. */
    private int footerBottomMargin;

    /** Space above the chapter title in px. */
    private int titleTopMargin;

    /** Space under the chapter title in px. */
    private int titleBottomMargin;

    /** Left margin of the content in px. */
    private int leftMargin;

    /** Right margin of the content in px. */
    private int rightMargin;

    /** Top margin of a page in px. */
    private int pageTopMargin;

    /** Bottom margin of a page in px. */
    private int pageBottomMargin;

    /** Left padding of the reader view in px. */
    private int paddingLeft;

    /** Top padding of the reader view in px. */
    private int paddingTop;

    /** Right padding of the reader view in px. */
    private int paddingRight;

    /** Bottom padding of the reader view in px. */
    private int paddingBottom;

    /** Layout orientation: 1 portrait pages, 2 landscape. */
    private int orientation;

    /** Orientation of the screen. */
    private int screenOrientation;

    /** 1 when content may draw into the top inset. */
    private int topInsetMode;

    /** How pages are rendered; 1 renders into a bitmap. */
    private int renderMode;

    /** Typesetting mode of the text. */
    private int typesettingMode;

    /** Color of chapter titles. */
    private int titleColor;

    /** Color of the text. */
    private int textColor;

    /** Color of the night/eye-care mask. */
    private int maskColor;

    /** Gradient of the background. */
    private int gradientType;

    /** Text size of the footer in px. */
    private float footerTextSize;

    /** Text size in px. */
    private float textSize;

    /** Font size in sp. */
    private float fontSize;

    /** Scale applied to the font size. */
    private float fontScale;

    /** Space between lines in px. */
    private float lineSpace;

    /** Line spacing as a multiple of the text size. */
    private float lineSpacingScale;

    /** Space between paragraphs in px. */
    private float paragraphSpace;

    /** Proportion of the typeface width to its size. */
    private float typefaceProportion;

    /** Top margin of the content in dp. */
    private float topMargin;

    /** Bottom margin of the content in dp. */
    private float bottomMargin;

    /** Top padding of the content in dp. */
    private float topPadding;

    /** Bottom padding of the content in dp. */
    private float bottomPadding;

    /** Space between header and content in px. */
    private float headerSpace;

    /** Top padding of a page in px. */
    private float pageTopPadding;

    /** Bottom padding of a page in px. */
    private float pageBottomPadding;

    /** Space above the content in scroll mode. */
    private float verticalTopSpace;

    /** Space above the content in page mode. */
    private float horizontalTopSpace;

    /** Path of the main font file. */
    private String fontPath;

    /** Path of the font for chars the main font lacks. */
    private String secondaryFontPath;

    /** Path of the font used when no font is set. */
    private String defaultFontPath;

    /** Name of the font. */
    private String fontName;

    /** Path of the background image. */
    private String bgImagePath;

    /** Id of the background image. */
    private String bgImageId;

    /** Colors of the bookmark flag. */
    private int[] bookmarkColors;

    /** Colors of the loading circle. */
    private int[] circleColors;

    /** Colors of strokes. */
    private int[] strokeColors;

    /** Colors of the loading view. */
    private int[] loadingColors;

    /** Colors of the auto-turn progress bar. */
    private int[] autoTurnProgressColors;

    /** Colors of the fold shadow of a curled page. */
    private int[] foldShadowColors;

    /** Colors of the shadow under a turning page. */
    private int[] pageShadowColors;

    /** Colors of the shadow along a turning page edge. */
    private int[] shadowColors;

    /** Whether chapter titles are shown. */
    private boolean showTitle;

    /** Whether the view padding is part of the page size. */
    private boolean paddingIncluded;

    /** Whether the page height stays fixed when the view resizes. */
    private boolean heightFixed;

    /** How pages turn, one of ApiConstants.PageTurn. */
    private int pageTurnMode = ApiConstants.PageTurn.SIMULATION;
    /** Background color; meaningful only when hasBgColor. */
    private int bgColor;
    private boolean hasBgColor;
    /** Every font file the text may use, main font first. */
    private final List<String> fontPaths = new ArrayList<>();
    /** Rects of the page that react to taps. */
    private CopyOnWriteArrayList<Object> eventRects = new CopyOnWriteArrayList<>();
    private Builder layoutBuilder;

    public ReaderParams() {
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public int getRenderWidth() {
        return renderWidth;
    }

    public void setRenderWidth(int renderWidth) {
        this.renderWidth = renderWidth;
    }

    public int getRenderHeight() {
        return renderHeight;
    }

    public void setRenderHeight(int renderHeight) {
        this.renderHeight = renderHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /** Set, else the top space the settings give the page in its orientation (dp). */
    public int getHeaderHeight() {
        return headerHeight > 0 ? headerHeight : Math.round(verticalTopSpace + horizontalTopSpace);
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    public void setBottomHeight(int bottomHeight) {
        this.bottomHeight = bottomHeight;
    }

    public int getFooterBottomMargin() {
        return footerBottomMargin;
    }

    public void setFooterBottomMargin(int footerBottomMargin) {
        this.footerBottomMargin = footerBottomMargin;
    }

    public int getTitleTopMargin() {
        return titleTopMargin;
    }

    public void setTitleTopMargin(int titleTopMargin) {
        this.titleTopMargin = titleTopMargin;
    }

    public int getTitleBottomMargin() {
        return titleBottomMargin;
    }

    public void setTitleBottomMargin(int titleBottomMargin) {
        this.titleBottomMargin = titleBottomMargin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getPageTopMargin() {
        return pageTopMargin;
    }

    public void setPageTopMargin(int pageTopMargin) {
        this.pageTopMargin = pageTopMargin;
    }

    public int getPageBottomMargin() {
        return pageBottomMargin;
    }

    public void setPageBottomMargin(int pageBottomMargin) {
        this.pageBottomMargin = pageBottomMargin;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getTopInsetMode() {
        return topInsetMode;
    }

    public void setTopInsetMode(int topInsetMode) {
        this.topInsetMode = topInsetMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getTypesettingMode() {
        return typesettingMode;
    }

    public void setTypesettingMode(int typesettingMode) {
        this.typesettingMode = typesettingMode;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public int getGradientType() {
        return gradientType;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }

    public float getFooterTextSize() {
        return footerTextSize;
    }

    public void setFooterTextSize(float footerTextSize) {
        this.footerTextSize = footerTextSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public float getLineSpacingScale() {
        return lineSpacingScale;
    }

    public void setLineSpacingScale(float lineSpacingScale) {
        this.lineSpacingScale = lineSpacingScale;
    }

    public float getParagraphSpace() {
        return paragraphSpace;
    }

    public void setParagraphSpace(float paragraphSpace) {
        this.paragraphSpace = paragraphSpace;
    }

    public float getTypefaceProportion() {
        return typefaceProportion;
    }

    public void setTypefaceProportion(float typefaceProportion) {
        this.typefaceProportion = typefaceProportion;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(float bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public float getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(float topPadding) {
        this.topPadding = topPadding;
    }

    public float getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(float bottomPadding) {
        this.bottomPadding = bottomPadding;
    }

    public float getHeaderSpace() {
        return headerSpace;
    }

    public void setHeaderSpace(float headerSpace) {
        this.headerSpace = headerSpace;
    }

    public float getPageTopPadding() {
        return pageTopPadding;
    }

    public void setPageTopPadding(float pageTopPadding) {
        this.pageTopPadding = pageTopPadding;
    }

    public float getPageBottomPadding() {
        return pageBottomPadding;
    }

    public void setPageBottomPadding(float pageBottomPadding) {
        this.pageBottomPadding = pageBottomPadding;
    }

    public float getVerticalTopSpace() {
        return verticalTopSpace;
    }

    public void setVerticalTopSpace(float verticalTopSpace) {
        this.verticalTopSpace = verticalTopSpace;
    }

    public float getHorizontalTopSpace() {
        return horizontalTopSpace;
    }

    public void setHorizontalTopSpace(float horizontalTopSpace) {
        this.horizontalTopSpace = horizontalTopSpace;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getSecondaryFontPath() {
        return secondaryFontPath;
    }

    public void setSecondaryFontPath(String secondaryFontPath) {
        this.secondaryFontPath = secondaryFontPath;
    }

    public String getDefaultFontPath() {
        return defaultFontPath;
    }

    public void setDefaultFontPath(String defaultFontPath) {
        this.defaultFontPath = defaultFontPath;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getBgImagePath() {
        return bgImagePath;
    }

    public void setBgImagePath(String bgImagePath) {
        this.bgImagePath = bgImagePath;
    }

    public String getBgImageId() {
        return bgImageId;
    }

    public void setBgImageId(String bgImageId) {
        this.bgImageId = bgImageId;
    }

    public int[] getBookmarkColors() {
        return bookmarkColors;
    }

    public void setBookmarkColors(int[] bookmarkColors) {
        this.bookmarkColors = bookmarkColors;
    }

    public int[] getCircleColors() {
        return circleColors;
    }

    public void setCircleColors(int[] circleColors) {
        this.circleColors = circleColors;
    }

    public int[] getStrokeColors() {
        return strokeColors;
    }

    public void setStrokeColors(int[] strokeColors) {
        this.strokeColors = strokeColors;
    }

    public int[] getLoadingColors() {
        return loadingColors;
    }

    public void setLoadingColors(int[] loadingColors) {
        this.loadingColors = loadingColors;
    }

    public int[] getAutoTurnProgressColors() {
        return autoTurnProgressColors;
    }

    public void setAutoTurnProgressColors(int[] autoTurnProgressColors) {
        this.autoTurnProgressColors = autoTurnProgressColors;
    }

    public int[] getFoldShadowColors() {
        return foldShadowColors;
    }

    public void setFoldShadowColors(int[] foldShadowColors) {
        this.foldShadowColors = foldShadowColors;
    }

    public int[] getPageShadowColors() {
        return pageShadowColors;
    }

    public void setPageShadowColors(int[] pageShadowColors) {
        this.pageShadowColors = pageShadowColors;
    }

    public int[] getShadowColors() {
        return shadowColors;
    }

    public void setShadowColors(int[] shadowColors) {
        this.shadowColors = shadowColors;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isPaddingIncluded() {
        return paddingIncluded;
    }

    public void setPaddingIncluded(boolean paddingIncluded) {
        this.paddingIncluded = paddingIncluded;
    }

    public boolean isHeightFixed() {
        return heightFixed;
    }

    public void setHeightFixed(boolean heightFixed) {
        this.heightFixed = heightFixed;
    }

    public int getPageTurnMode() {
        return pageTurnMode;
    }

    public void setPageTurnMode(int pageTurnMode) {
        this.pageTurnMode = pageTurnMode;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        this.hasBgColor = true;
    }

    public boolean hasBgColor() {
        return hasBgColor;
    }

    public void setHorizontalTopSpace(int space) {
        setHorizontalTopSpace((float) space);
    }

    public void setVerticalTopSpace(int space) {
        setVerticalTopSpace((float) space);
    }

    /** The page width; the same as getPageWidth. */
    public int getWidth() {
        return getPageWidth();
    }

    /** The page height; the same as getPageHeight. */
    public int getHeight() {
        return getPageHeight();
    }

    public void setHeight(int height) {
        setPageHeight(height);
    }

    /** Height left for the text: the page less header, footer and page margins. */
    public int getContentHeight() {
        return Math.max(0, getPageHeight() - getHeaderHeight() - getFooterHeight()
                - getPageTopMargin() - getPageBottomMargin());
    }

    /** True when the view no longer has the size the pages were rendered at. */
    public boolean needsResize() {
        return getRenderWidth() != getViewWidth() || (!isHeightFixed() && getRenderHeight() != getViewHeight());
    }

    public void addFontPath(String path) {
        if (path != null && !fontPaths.contains(path)) {
            fontPaths.add(path);
        }
    }

    public List<String> getFontPaths() {
        return new ArrayList<>(fontPaths);
    }

    public CopyOnWriteArrayList<Object> getEventRects() {
        return eventRects;
    }

    public void setEventRects(CopyOnWriteArrayList<Object> eventRects) {
        this.eventRects = eventRects != null ? eventRects : new CopyOnWriteArrayList<>();
    }

    public Builder getLayoutBuilder() {
        return layoutBuilder;
    }

    /** Takes the text layout (letter, line and paragraph spacing, indent) from the builder. */
    public void setLayoutBuilder(Builder builder) {
        this.layoutBuilder = builder;
        if (builder != null) {
            setLineSpacingScale(builder.lineSpacing);
            setParagraphSpace(builder.paragraphSpacing);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReaderParams)) {
            return false;
        }
        ReaderParams p = (ReaderParams) o;
        return pageWidth == p.pageWidth && pageHeight == p.pageHeight && viewWidth == p.viewWidth
                && viewHeight == p.viewHeight && headerHeight == p.headerHeight
                && footerHeight == p.footerHeight && orientation == p.orientation
                && Float.compare(textSize, p.textSize) == 0 && Float.compare(fontSize, p.fontSize) == 0
                && Float.compare(lineSpace, p.lineSpace) == 0
                && Float.compare(paragraphSpace, p.paragraphSpace) == 0
                && textColor == p.textColor && bgColor == p.bgColor && hasBgColor == p.hasBgColor
                && equal(fontPath, p.fontPath) && equal(bgImagePath, p.bgImagePath)
                && typesettingMode == p.typesettingMode;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{pageWidth, pageHeight, viewWidth, viewHeight, headerHeight,
                footerHeight, orientation, textSize, fontSize, lineSpace, paragraphSpace, textColor, bgColor,
                fontPath, bgImagePath, typesettingMode});
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The text layout: letter spacing, line spacing (times the text size), paragraph spacing, indent. */
    public static class Builder {
        float letterSpacing;
        float lineSpacing = 1f;
        int paragraphSpacing;
        int indent;

        public Builder setLetterSpacing(float letterSpacing) {
            this.letterSpacing = letterSpacing;
            return this;
        }

        public Builder setLineSpacing(float lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        public Builder setParagraphSpacing(int paragraphSpacing) {
            this.paragraphSpacing = paragraphSpacing;
            return this;
        }

        public Builder setIndent(int indent) {
            this.indent = indent;
            return this;
        }

        public float getLetterSpacing() {
            return letterSpacing;
        }

        public float getLineSpacing() {
            return lineSpacing;
        }

        public int getParagraphSpacing() {
            return paragraphSpacing;
        }

        public int getIndent() {
            return indent;
        }
    }
}
