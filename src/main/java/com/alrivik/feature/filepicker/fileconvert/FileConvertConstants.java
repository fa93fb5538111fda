/*
 * Shared constants for the file conversion picker. They hold layout sizes in pixels, source and
 * type labels used for stats, and lowercase extension lists written without dots.
 */
package com.alrivik.feature.filepicker.fileconvert;

import java.util.Arrays;
import java.util.List;

import app.util.BarHeightUtils;

import util.DimenUtil;

public class FileConvertConstants {
    /**
     * Scroll distance, in pixels, over which the title bar fades in. It is read once at class
     * load, so a later change in status bar height is not reflected.
     */
    public static final float fadeThreshold = DimenUtil.dpToPx(165.0F)
            - BarHeightUtils.getStatusBarHeight();
    /**
     * Title bar height in pixels. It includes the status bar height because the window hides its
     * own status bar view and draws the title under that area.
     */
    public static final int titleBarHeight = DimenUtil.dpToPx(60.0F) + BarHeightUtils.getStatusBarHeight();


    public static String sourceShoot = "shoot";
    public static String sourceLocal = "local";
    public static String sourceAlbum = "album";

    public static String sourceWechat = "wechat";

    public static String defaultSource = sourceLocal;

    public static String localImportSource = "local_import";

    public static String imageType = "img";
    public static String pdfType = "pdf";
    public static String wordType = "word";
    public static String excelType = "excel";

    /**
     * These are fixed-size lists from Arrays.asList: contains and get work, but add or remove
     * throw UnsupportedOperationException.
     */
    public static final List<String> docExtensions = Arrays.asList("doc", "docx");
    public static final List<String> pdfExtensions = Arrays.asList("pdf");
    public static final List<String> excelExtensions = Arrays.asList("xls", "xlsx");
    public static final List<String> pptExtensions = Arrays.asList("ppt", "pptx");
    public static final List<String> imageExtensions = Arrays.asList("png", "jpg", "jpeg");

}
