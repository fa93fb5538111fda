package com.norveza.platform.reader.dataprovider.bookinfo.norveza.model;

import androidx.annotation.Keep;

@Keep
public class SqBaseBookInfo {

    private String bookId;

    private String topClass;

    private String formats;

    public String getBookId() {
        return bookId;
    }

    public String getFormats() {
        return formats;
    }

    public String getTopClass() {
        return topClass;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }

    public void setTopClass(String topClass) {
        this.topClass = topClass;
    }
}
