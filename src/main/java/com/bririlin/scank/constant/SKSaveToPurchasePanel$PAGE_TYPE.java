/*
 * Declares an annotation type used only as a holder of String constants naming purchase-panel page
 * types, one for each feature entry point such as exports, handwriting or watermark removal and
 * filters. Fields in an annotation type are implicitly public, static and final, so the modifiers
 * repeat what the language already gives.
 */
package com.bririlin.scank.constant;

public @interface SKSaveToPurchasePanel$PAGE_TYPE {
    public static final String ASSET_DETAIL_EXPORT_PDF = "file_detail_exportpdf";
    /**
     * This value and the two paper ones below differ only in scan versus paper and in the
     * entryscan or entrytab ending.
     */
    public static final String CAMERA_FILE_SCAN_REMOVE_ANSWER = "camera_scan_removeans_entryscan";
    public static final String CAMERA_PIC_PDF_EXPORT = "camera_picpdf_export_watermark";
    /**
     * Matches the entry above plus an afterphoto ending.
     */
    public static final String CAMERA_PIC_PDF_EXPORT_AFTERPHOTO = "camera_picpdf_export_watermark_afterphoto";
    public static final String CAMERA_SCAN_REMOVE_ANSWER = "camera_paper_removeans_entryscan";
    public static final String CAMERA_TEST_PAPER_REMOVE_ANSWER = "camera_paper_removeans_entrytab";
    public static final String CAMERA_TEST_PAPER_SCAN_HANDWRITE_FILTER = "camera_scan_papererase";
    public static final String CAMERA_TRANSLATION_SCAN_EXPORT_EXCEL = "camera_translation_scan_exportexcel";
    public static final String CAMERA_TRANSLATION_SCAN_EXPORT_PDF = "camera_translation_scan_exportpdf";
    public static final String CAMERA_TRANSLATION_SCAN_EXPORT_WORD = "camera_translation_scan_exportword";
    public static final String CAMERA_TRANSLATION_SCAN_HANDWRITE = "camera_translation_scan_handwrite";
    public static final String CAMERA_TRANSLATION_SCAN_WATERMARK = "camera_translation_scan_watermark";
    public static final String CAMERA_TRANSLATION_SCAN_WORD = "camera_translation_scan_word";
    /**
     * TABLE_TEXT_FIX below holds this same string, so a check by value cannot tell the two apart.
     */
    public static final String IMAGE_EDIT_TEXT_FIX_FILTER = "camera_handwrite_restoration";
    public static final String PAYHDJPG_SAVE = "payhdjpg_save";
    public static final String SCAN_KING_HOME_PAGE_ICON = "meltabex_homepage_icon";
    /**
     * Table constants share the camera_table_entryscantab_ prefix and differ only in the action
     * ending.
     */
    public static final String TABLE_EXPORT_EXCEL = "camera_table_entryscantab_exportexcel";
    public static final String TABLE_EXPORT_PDF = "camera_table_entryscantab_exportpdf";
    public static final String TABLE_FORM_SCAN_FILTER = "camera_table_entryscantab_filter";
    public static final String TABLE_RECOGNIZE_WORD = "camera_table_entryscantab_word";
    public static final String TABLE_REMOVE_HANDWRITE = "camera_table_entryscantab_handwrite";
    public static final String TABLE_REMOVE_WATERMARK = "camera_table_entryscantab_watermark";
    public static final String TABLE_TEXT_FIX = "camera_handwrite_restoration";
    /**
     * The word form group mirrors the table group with a camera_wordform_entryscantab_ prefix.
     */
    public static final String WORD_FORM_EXPORT_EXCEL = "camera_wordform_entryscantab_exportexcel";
    public static final String WORD_FORM_EXPORT_PDF = "camera_wordform_entryscantab_exportpdf";
    public static final String WORD_FORM_SCAN_FILTER = "camera_wordform_entryscantab_filter";
    public static final String WORD_RECOGNIZE_WORD = "camera_wordform_entryscantab_word";
    public static final String WORD_REMOVE_HANDWRITE = "camera_wordform_entryscantab_handwrite";
    public static final String WORD_REMOVE_WATERMARK = "camera_wordform_entryscantab_watermark";
}
