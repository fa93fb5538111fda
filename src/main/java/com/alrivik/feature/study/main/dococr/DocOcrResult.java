package com.alrivik.feature.study.main.dococr;

/**
 * The result of a document OCR run for a page: whether it succeeded, the recognized text (as
 * markdown) and, when it failed, the message to show.
 */
public class DocOcrResult {

    private final boolean success;
    private final String text;
    private final String errorMessage;

    public DocOcrResult(boolean success, String text, String errorMessage) {
        this.success = success;
        this.text = text;
        this.errorMessage = errorMessage;
    }

    public static DocOcrResult success(String text) {
        return new DocOcrResult(true, text, null);
    }

    public static DocOcrResult failure(String errorMessage) {
        return new DocOcrResult(false, null, errorMessage);
    }

    public boolean isSuccess() {
        return success;
    }

    public String getText() {
        return text;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
