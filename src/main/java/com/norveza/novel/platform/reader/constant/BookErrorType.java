package com.norveza.novel.platform.reader.constant;

/**
 * Why a book could not be opened. The reader hands the ordinal back to the calling activity
 * ("bookErrorType"), so the order of the constants is part of that result. The SDK-init error
 * carries the engine's message as its code.
 */
public enum BookErrorType {
    TYPE_BOOK_NOTEXISTS,
    TYPE_BOOKFORMAT_ERROR,
    TYPE_BOOKOPEN_ERROR,
    TYPE_BOOKCONTENT_EMPTY,
    TYPE_SDKINIT_ERROR;

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
