/*
 * Bundles one CloudDriveBookInfo with its chapter catalog list on top of BaseReadInfo. Both fields
 * are public as well as exposed through getters and setters, so callers can bypass the accessors;
 * each is null until assigned, and @Keep preserves them under code shrinking.
 */
package com.norveza.platform.reader.dataprovider.bookinfo.clouddrive.model;

import androidx.annotation.Keep;

import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;

import java.util.List;

import readinfo.BaseReadInfo;

@Keep
public class CloudDriveReadInfo extends BaseReadInfo {
    public CloudDriveBookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(CloudDriveBookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public List<BookCataLogBean> getCatalogs() {
        return catalogs;
    }

    public void setCatalogs(List<BookCataLogBean> catalogs) {
        this.catalogs = catalogs;
    }

    public CloudDriveBookInfo bookInfo;

    public List<BookCataLogBean> catalogs;
}
