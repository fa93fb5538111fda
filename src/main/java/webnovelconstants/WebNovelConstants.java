package webnovelconstants;

/** The names the web novel reading settings are kept under, as the novel bridges read them. */
public final class WebNovelConstants {

    /** The CMS switches of web novel reading: image page breaks, inline images and preloading. */
    public static final String[] KEYS = {
            "cms_web_novel_support_image_page_break",
            "cms_web_novel_support_image_inline",
            "cms_enable_web_novel_preload_setting_config",
    };

    private WebNovelConstants() {
    }
}
