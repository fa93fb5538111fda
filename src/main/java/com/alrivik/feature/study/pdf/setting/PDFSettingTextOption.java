package com.alrivik.feature.study.pdf.setting;

/**
 * One page size choice of the PDF setting window: its title and description, whether it is
 * flagged (a dot after the title), and the page size it sets.
 */
public class PDFSettingTextOption {

    public final String title;
    public final String subTitle;
    public final boolean showFlag;
    public final PDFSettingConfig.PageSizeConfig pageSizeConfig;

    public PDFSettingTextOption(String title, String subTitle, boolean showFlag, PDFSettingConfig.PageSizeConfig pageSizeConfig) {
        this.title = title;
        this.subTitle = subTitle;
        this.showFlag = showFlag;
        this.pageSizeConfig = pageSizeConfig;
    }

    /** Whether the setting holds this page size (matched by name). */
    boolean isChosen(PDFSettingConfig config) {
        return config != null && config.pageSizeConfig != null && pageSizeConfig != null
                && pageSizeConfig.name != null && pageSizeConfig.name.equals(config.pageSizeConfig.name);
    }
}
