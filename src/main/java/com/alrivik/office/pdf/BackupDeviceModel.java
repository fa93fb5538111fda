package com.alrivik.office.pdf;

/**
 * What the embedded page already knows of the document it shows in the viewer (its prefetched file
 * info): where to download it, its hash, name, size, pages and how it is encrypted.
 */
public class BackupDeviceModel {

    private String sha1;
    private boolean linearized;
    private String downloadUrl;
    private int pageCount;
    private long fileSize = -1L;
    private int encryptType;
    private boolean openEncrypted;
    private AccountLoadCallback[] pageImages;
    private String fileName;

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public boolean isLinearized() {
        return linearized;
    }

    public void setLinearized(boolean linearized) {
        this.linearized = linearized;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public boolean isOpenEncrypted() {
        return openEncrypted;
    }

    public void setOpenEncrypted(boolean openEncrypted) {
        this.openEncrypted = openEncrypted;
    }

    /** The pages the server has drawn, by index; null when it gave none. */
    public AccountLoadCallback[] getPageImages() {
        return pageImages;
    }

    public void setPageImages(AccountLoadCallback[] pageImages) {
        this.pageImages = pageImages;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
