/*
 * A plain bean that M3U8FileDataDao fills and reads: readEntity sets each field from a cursor row,
 * and bindValues reads them back for inserts and updates.
 */
package com.alrivik.feature.m3u8tomp4.filestore.dao;

import java.util.Date;

/**
 * One m3u8 video of the m3u8 file store: the file index row it came from, the file's path, size
 * and type, and when it was made.
 */
public class M3U8FileData {

    /**
     * Null until the row is inserted; the DAO then sets it to the row id SQLite assigned and uses
     * it as the key.
     */
    private Long id;
    private long fileId;
    private long fileSize;
    /**
     * May be null; the FILE_PATH column allows NULL.
     */
    private String filePath;
    private int fileType;
    private long sourceId;
    /**
     * May be null; it is stored as milliseconds since the epoch.
     */
    private Date creationDate;

    public M3U8FileData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getSourceId() {
        return sourceId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
