package com.alrivik.feature.study.pdf.setting;

/**
 * Settings of a PDF export: page size, page direction, page number style, compression and an
 * optional password. Public fields so that the web side's JSON maps onto it directly.
 */
public class PDFSettingConfig {
    /** Portrait pages. */
    public static final int DIRECTION_PORTRAIT = 0;
    /** Each page follows the orientation of its image. */
    public static final int DIRECTION_AUTO = 1;
    /** Landscape pages. */
    public static final int DIRECTION_LANDSCAPE = 2;

    /** No page number. */
    public static final int PAGE_NUM_NONE = 0;

    /** Size of a page in PDF points (1/72 inch), given in portrait. */
    public static class PageSizeConfig {
        public String name;
        public int width;
        public int height;

        public PageSizeConfig() {
        }

        public PageSizeConfig(String name, int width, int height) {
            this.name = name;
            this.width = width;
            this.height = height;
        }

        /** A4: 210 x 297 mm, 595 x 842 points. */
        public static PageSizeConfig a4() {
            return new PageSizeConfig("A4", 595, 842);
        }
    }

    public PageSizeConfig pageSizeConfig;
    /** One of DIRECTION_PORTRAIT, DIRECTION_AUTO, DIRECTION_LANDSCAPE. */
    public int direction = DIRECTION_PORTRAIT;
    /** 0 for none; 1 to 3 place the number at the bottom left, middle or right. */
    public int pageNumStyle = PAGE_NUM_NONE;
    /** Whether the images are compressed. */
    public boolean compress;
    /** Password that opens the file, or null for none. */
    public String password;

    /** A4 portrait pages, no page number, no compression, no password. */
    public static PDFSettingConfig getDefaultPDFSettingConfig() {
        PDFSettingConfig config = new PDFSettingConfig();
        config.pageSizeConfig = PageSizeConfig.a4();
        return config;
    }

    /** A copy that shares nothing with the given config; null gives null. */
    public static PDFSettingConfig copy(PDFSettingConfig source) {
        if (source == null) {
            return null;
        }
        PDFSettingConfig config = new PDFSettingConfig();
        if (source.pageSizeConfig != null) {
            PageSizeConfig size = source.pageSizeConfig;
            config.pageSizeConfig = new PageSizeConfig(size.name, size.width, size.height);
        }
        config.direction = source.direction;
        config.pageNumStyle = source.pageNumStyle;
        config.compress = source.compress;
        config.password = source.password;
        return config;
    }
}
