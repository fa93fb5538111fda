package novelpage;

/**
 * Page layout values of the novel reader: text size, line and paragraph spacing, page margins.
 * ReaderLayoutConfig is the host's implementation; NovelSDKEngine.getMediaSession hands it out.
 */
public interface NovelPageEngine {
    float getLineSpacing();

    int getTextSize();

    int getPageMarginTop();

    int getPageMarginLeft();

    float getTextScale();

    int getMaxTextSize();

    boolean isFontSizeSetByUser();

    float getParagraphSpacing();

    int getPageMarginBottom();

    int getBaseFontSize();

    int getInnerPaddingLeft();
}
