package com.alrivik.feature.study.shareexport.record;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * The identity of one export: the content of the exported data and the file name it went out
 * under. The content is the data's hashCode (ShareExportParam hashes its title, pages, text items,
 * JSON entries and version), so the same pages exported again under the same name meet the same
 * record, and any change to them gives a new one.
 */
public final class ShareExportRecord {
    private final int dataHash;
    private final String fileName;

    private ShareExportRecord(int dataHash, String fileName) {
        this.dataHash = dataHash;
        this.fileName = fileName == null ? "" : fileName;
    }

    /** A null data counts as empty content. */
    public static ShareExportRecord create(Object data, String fileName) {
        return new ShareExportRecord(data == null ? 0 : data.hashCode(), fileName);
    }

    public int getDataHash() {
        return dataHash;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShareExportRecord)) {
            return false;
        }
        ShareExportRecord other = (ShareExportRecord) o;
        return dataHash == other.dataHash && fileName.equals(other.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataHash, fileName);
    }

    @NonNull
    @Override
    public String toString() {
        return "ShareExportRecord{" + dataHash + ", " + fileName + "}";
    }
}
