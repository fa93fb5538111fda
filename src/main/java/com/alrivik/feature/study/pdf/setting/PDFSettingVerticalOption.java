package com.alrivik.feature.study.pdf.setting;

/**
 * One choice of a PDF setting row shown as an icon above a label: which setting it sets (the page
 * number style, the page direction or the compression), the value it sets, and whether it is a
 * paid (VIP) choice.
 */
public class PDFSettingVerticalOption {

    public static final int TYPE_PAGE_NUM = 0;
    public static final int TYPE_DIRECTION = 1;
    public static final int TYPE_COMPRESS = 2;

    public final int type;
    public final int value;
    public final String normalIcon;
    public final String selectedIcon;
    public final String text;
    public final boolean vip;

    public PDFSettingVerticalOption(int type, int value, String normalIcon, String selectedIcon, String text, boolean vip) {
        this.type = type;
        this.value = value;
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.text = text;
        this.vip = vip;
    }

    /** Whether the setting holds this choice. */
    boolean isChosen(PDFSettingConfig config) {
        if (config == null) {
            return false;
        }
        switch (type) {
            case TYPE_PAGE_NUM:
                return config.pageNumStyle == value;
            case TYPE_DIRECTION:
                return config.direction == value;
            case TYPE_COMPRESS:
                return config.compress == (value != 0);
            default:
                return false;
        }
    }

    /** Puts this choice into the setting. */
    void apply(PDFSettingConfigHolder holder) {
        switch (type) {
            case TYPE_PAGE_NUM:
                holder.setPageNumStyle(value);
                break;
            case TYPE_DIRECTION:
                holder.setDirection(value);
                break;
            case TYPE_COMPRESS:
                holder.setCompress(value != 0);
                break;
            default:
                break;
        }
    }
}
