/*
 * Stand-in for the download engine (com.uc.quark.filedownloader), which no public registry serves.
 * The stored record of a download task: id, url, path, status and bytes.
 */
package com.uc.quark.filedownloader.model;

public class a_2 {
    public int id;
    public String url;
    public String path;
    public byte status;
    public long soFarBytes;
    public long totalBytes;
}
