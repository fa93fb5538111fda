package com.alrivik.feature.study.pdf;

/**
 * Result of turning pictures into a PDF: code 0 and the file on success, otherwise the error code
 * and message. Also carries the size of the file, the time it took and extra stat info.
 */
public class PicturesPDFResult {
    /** The code of a successful export. */
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String message;
    private String pdfFilePath;
    private long fileSize;
    private long totalTime;
    private String extra;

    /** A failed result. */
    public PicturesPDFResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** A successful result for the written file. */
    public PicturesPDFResult(String pdfFilePath, long fileSize, long totalTime) {
        this(CODE_SUCCESS, null);
        this.pdfFilePath = pdfFilePath;
        this.fileSize = fileSize;
        this.totalTime = totalTime;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPDFFilePath() {
        return pdfFilePath;
    }

    /** Size of the PDF in bytes. */
    public long getFileSize() {
        return fileSize;
    }

    /** Time the export took, in milliseconds. */
    public long getTotalTime() {
        return totalTime;
    }

    public String getExtra() {
        return extra;
    }

    public PicturesPDFResult setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
