package com.alrivik.feature.study.pdf;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

import java.util.ArrayList;
import java.util.List;

import pdfdraw.PdfDrawCanvas;
import trace.ExportTrace;
import trace.SimpleTrace;

/**
 * What PDFExportProcessor.exportPictures turns into one PDF: the page images in order, where the
 * file goes (PdfSavePathResolver reads the dir and title), how pages are sized and scaled, the
 * quality compression, an optional bottom-right watermark, per-page drawings (signatures), the
 * setting page's config and the traces that follow the export. The setters chain.
 */
public class PicturesPDFRequest {
    private List<String> imageFilePath = new ArrayList<>();
    private String saveDir;
    private String saveFileTitle;
    private boolean rename;
    private String biz;
    private int scaleType;
    private int pageSizeType;
    private int pdfPageWidth = -1;
    private int pdfPageHeight = -1;
    private List<Float> picScale;
    private boolean autoRotate;
    private final float[] padding = new float[4];
    private boolean forceDecode;
    private boolean qualityCompress;
    private float qualityFactor = 1.0f;
    private PDFSettingConfig settingConfig;
    private final SparseArray<PdfDrawCanvas> drawCanvases = new SparseArray<>();
    private SimpleTrace simpleTrace;
    private ExportTrace exportTrace;

    private Bitmap watermark;
    private float watermarkRatio;
    private float watermarkWidthPercent;
    private float watermarkRightMarginPercent;
    private float watermarkBottomMarginPercent;

    /** The page images, one page each, in order. */
    public PicturesPDFRequest setImageFilePath(List<String> paths) {
        this.imageFilePath = paths == null ? new ArrayList<>() : paths;
        return this;
    }

    public List<String> getImageFilePath() {
        return imageFilePath;
    }

    public PicturesPDFRequest setSaveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public PicturesPDFRequest setSaveFileTitle(String saveFileTitle) {
        this.saveFileTitle = saveFileTitle;
        return this;
    }

    public String getSaveFileTitle() {
        return saveFileTitle;
    }

    /** The file name, and whether an existing file of that name is kept (the new one renamed). */
    public PicturesPDFRequest setSaveFileName(String saveFileName, boolean rename) {
        this.saveFileTitle = saveFileName;
        this.rename = rename;
        return this;
    }

    public boolean isRename() {
        return rename;
    }

    /** The business the export is for (stats). */
    public PicturesPDFRequest setBiz(String biz) {
        this.biz = biz;
        return this;
    }

    public String getBiz() {
        return biz;
    }

    public PicturesPDFRequest setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public int getScaleType() {
        return scaleType;
    }

    /** The paper size kind (0 the image's own size). */
    public PicturesPDFRequest setPageSizeType(int pageSizeType) {
        this.pageSizeType = pageSizeType;
        return this;
    }

    public int getPageSizeType() {
        return pageSizeType;
    }

    /** A fixed page size; -1 when not set. */
    public PicturesPDFRequest setPDFPageSize(int width, int height) {
        this.pdfPageWidth = width;
        this.pdfPageHeight = height;
        return this;
    }

    public int getPDFPageWidth() {
        return pdfPageWidth;
    }

    public int getPDFPageHeight() {
        return pdfPageHeight;
    }

    /** The scale of each picture on its page, by page index. */
    public PicturesPDFRequest setPicScale(List<Float> picScale) {
        this.picScale = picScale;
        return this;
    }

    public List<Float> getPicScale() {
        return picScale;
    }

    public PicturesPDFRequest enableAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public PicturesPDFRequest setPadding(float left, float top, float right, float bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        return this;
    }

    /** left, top, right, bottom. */
    public float[] getPadding() {
        return padding.clone();
    }

    /** Decode the images again instead of reusing already encoded JPEG data. */
    public PicturesPDFRequest setForceDecode(boolean forceDecode) {
        this.forceDecode = forceDecode;
        return this;
    }

    public boolean isForceDecode() {
        return forceDecode;
    }

    public PicturesPDFRequest setQualityCompress(boolean qualityCompress) {
        this.qualityCompress = qualityCompress;
        return this;
    }

    public boolean isQualityCompress() {
        return qualityCompress;
    }

    /** The compression factor (0..1] applied when quality compression is on. */
    public PicturesPDFRequest setQualityFactor(float qualityFactor) {
        this.qualityFactor = qualityFactor;
        return this;
    }

    public float getQualityFactor() {
        return qualityFactor;
    }

    public PicturesPDFRequest withSettingConfig(PDFSettingConfig settingConfig) {
        this.settingConfig = settingConfig;
        return this;
    }

    public PDFSettingConfig getSettingConfig() {
        return settingConfig;
    }

    /** What is drawn over the page at pageIndex (signatures). */
    public PicturesPDFRequest withDrawCanvas(int pageIndex, PdfDrawCanvas canvas) {
        if (canvas == null) {
            drawCanvases.remove(pageIndex);
        } else {
            drawCanvases.put(pageIndex, canvas);
        }
        return this;
    }

    public PdfDrawCanvas getDrawCanvas(int pageIndex) {
        return drawCanvases.get(pageIndex);
    }

    /**
     * A watermark in each page's bottom-right corner: the image, its width/height ratio, its width
     * as a share of the page width and its right and bottom margins as shares of the page width.
     */
    public PicturesPDFRequest withRightBottomWatermark(Bitmap watermark, float ratio, float widthPercent,
                                                      float rightMarginPercent, float bottomMarginPercent) {
        this.watermark = watermark;
        this.watermarkRatio = ratio;
        this.watermarkWidthPercent = widthPercent;
        this.watermarkRightMarginPercent = rightMarginPercent;
        this.watermarkBottomMarginPercent = bottomMarginPercent;
        return this;
    }

    public Bitmap getWatermark() {
        return watermark;
    }

    public float getWatermarkRatio() {
        return watermarkRatio;
    }

    public float getWatermarkWidthPercent() {
        return watermarkWidthPercent;
    }

    public float getWatermarkRightMarginPercent() {
        return watermarkRightMarginPercent;
    }

    public float getWatermarkBottomMarginPercent() {
        return watermarkBottomMarginPercent;
    }

    public PicturesPDFRequest setSimpleTrace(SimpleTrace simpleTrace) {
        this.simpleTrace = simpleTrace;
        return this;
    }

    public SimpleTrace getSimpleTrace() {
        return simpleTrace;
    }

    public PicturesPDFRequest setExportTrace(ExportTrace exportTrace) {
        this.exportTrace = exportTrace;
        return this;
    }

    public ExportTrace getExportTrace() {
        return exportTrace;
    }
}
