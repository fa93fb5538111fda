/*
 * Integer codes for the kinds of page image, used as an annotation on int fields and parameters.
 * The constants are single identifiers. Some are written as shifts, but the shown code compares
 * them only for equality.
 */
package com.alrivik.feature.study.edit.result;

public @interface PaperImageType {
    int TYPE_UNKNOWN = -1;
    int TYPE_ORIGIN = 0;
    int TYPE_CORRECT = 1;
    int TYPE_BINARIZATION_FILTER = 2;
    int TYPE_WORK_FILTER = 3;
    int TYPE_GRAY_FILTER = 4;
    int TYPE_AUTO_FILTER = 5;
    /**
     * No constant is assigned the value 6.
     */
    int TYPE_ORIGIN_COMPRESS = 7;
    int TYPE_ENHANCEMEN_FILTER = 8;
    int TYPE_BRIGHTENING_FILTER = 16;
    int TYPE_DE_SCREEN = 128;
    /**
     * 1 << 5 is 32 and 1 << 6 is 64; these sit between the plain-numbered 16 and 128.
     */
    int TYPE_RECTIFICATION = 1 << 5;
    int TYPE_REMOVE_WATERMARK = 1 << 6;
    /**
     * TYPE_SCREEN_SHOT (1 << 9 = 512) is declared before TYPE_TONER_SAVE (1 << 8 = 256), so
     * declaration order does not follow value.
     */
    int TYPE_SCREEN_SHOT = 1 << 9;
    int TYPE_TONER_SAVE = 1 << 8;
    int TYPE_WIPE_WRITE = 1 << 10;
    int TYPE_SHADOW_REMOVER = 1 << 11;
    /**
     * 2079 is declared ahead of the 2049 to 2066 block it belongs numerically after; the values in
     * this range are not ordered by declaration.
     */
    int TYPE_MONOCHROME = 2079;
    int PRINTER = 2049;
    int ART_POP_SHADOW = 2050;
    int ART_COLOR_ENHANCE = 2051;
    int ART_VIVID_WARM = 2052;
    int ART_VIVID_COOL = 2053;
    int ART_VIVID_FOOD = 2054;
    int ART_VIVID_LANDSCAPE = 2055;
    int ART_VIVID_HUMAN = 2056;
    int CERTIFICATE = 2057;
    int ART_FANTASTIC_FOOD = 2058;
    int ART_FANTASTIC_LANDSCAPE = 2059;
    int ART_FANTASTIC_HUMAN = 2060;
    int PAINTING_BRIGHTEN = 2061;
    int PAINTING_LINE_ART = 2062;
    int PAINTING_COLOR_ENHANCE = 2063;
    int PAINTING_SKETCH = 2064;
    int PAINTING_CARTOON = 2065;
    int PAINTING_DRAWING_ANTI_GLARE = 2066;
    /**
     * 1026 lies outside the 2049 to 2079 range used by its neighbours.
     */
    int PAINTING_TONER_SAVING = 1026;
    int NATURE_HIGH_DEFINITION = 2078;
    int SCREEN_ENHANCE = 2072;
    int REMOVE_ANSWER = 2073;

    /**
     * Resolution improve types take the consecutive values 4096 to 4101, below only the
     * 10000-range codes.
     */
    int RESOLUTION_IMPROVE_ORIGIN = 4096;
    int RESOLUTION_IMPROVE_AUTO = 4097;
    int RESOLUTION_IMPROVE_NATURE = 4098;
    int RESOLUTION_IMPROVE_OLD_PHOTO = 4099;
    int RESOLUTION_IMPROVE_TEXT_FIX = 4100;
    int RESOLUTION_IMPROVE_PORTRAIT = 4101;

    int TEST_ONLY_FILTER = 10000;
    int CORRECT_UI_LOADING_IMAGE = 10001;
    int CORRECT_BACKUP = 10002;
}
