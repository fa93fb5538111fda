/*
 * Maps an integer image type to the lowercase name used for it, through a single switch with no
 * shared state.
 */
package com.alrivik.feature.study.edit.result;

/**
 * 图片类型对应的名称
 */
public final class PaperImageTypes {

    /**
     * Each case returns directly, so no case falls through and the order of the cases does not
     * matter; the listed values are not contiguous and run from 0 up to 2065 with gaps.
     */
    public static String toTypeName(@PaperImageType int paperImageType) {
        switch (paperImageType) {
            case 0:
                return "origin";

            case 5:
                return "auto_select";

            case 1:
                return "correct";

            case 8:
                return "filter_enhance";

            case 2:
                return "filter_binary";

            case 4:
                return "filter_grayscaling";

            case 3:
                return "work_scene";

            // The values from 2048 to 2065 form one unbroken run of cases, each returning its own
            // name.
            case 2048:
                return "shadow_remover";

            case 2049:
                return "printer";

            case 16:
                return "filter_brightening";

            case 32:
                return "filter_rectification";

            case 64:
                return "filter_watermark";

            case 128:
                return "filter_descreen";

            case 256:
                return "filter_toner_saving";

            case 512:
                return "filter_screenshot";

            case 1024:
                return "wipe_write";

            case 2050:
                return "art_pop_shadow";
            case 2051:
                return "art_color_enhance";
            case 2052:
                return "art_vivid_warm";
            case 2053:
                return "art_vivid_cool";
            case 2054:
                return "art_vivid_food";
            case 2055:
                return "art_vivid_landscape";
            case 2056:
                return "art_vivid_human";

            case 2057:
                return "certificate";
            case 2058:
                return "art_fantastic_food";
            case 2059:
                return "art_fantastic_landscape";
            case 2060:
                return "art_fantastic_human";

            case 2061:
                return "painting_brighten";
            case 2062:
                return "painting_line_art";
            case 2063:
                return "painting_color_enhance";
            case 2064:
                return "painting_sketch";
            case 2065:
                return "painting_cartoon";

            default:
                // Any value without a case still gets a name, built from the prefix and the
                // decimal number: 7 gives "t_7" and -1 gives "t_-1", so the result is never null.
                return "t_" + paperImageType;
        }
    }
}
