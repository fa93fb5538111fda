package com.alrivik.feature.clouddrive.tornevo.model;

import org.json.JSONObject;

/**
 * A file this phone sends to the user's PC: either a local file (by its path) or a file already
 * in the cloud drive (by its fid, with its cover, name, size, type and duration). The files sent
 * together share a group id; the report object holds the stat values, and extra the sender's
 * details such as "from_where".
 */
public class SendFileToPCModel {
    private boolean isLocal;
    private String filePath;
    private String fid;
    private String cover;
    private String fileName;
    private long fileSize;
    private int fileType;
    private long duration;
    private String groupID;
    private JSONObject report;
    private JSONObject extra;
    /** The local id of the chat message built for this file, to match the two later. */
    private String localMsgId;

    public SendFileToPCModel() {
    }

    /** A local file at the path. */
    public static SendFileToPCModel createLocal(String filePath, JSONObject report, JSONObject extra) {
        SendFileToPCModel model = new SendFileToPCModel();
        model.isLocal = true;
        model.filePath = filePath;
        model.report = report;
        model.extra = extra;
        return model;
    }

    /** A file that is in the cloud drive already. */
    public static SendFileToPCModel createCloud(String fid, String cover, String fileName, long fileSize, int fileType,
                                                long duration, JSONObject report, JSONObject extra) {
        SendFileToPCModel model = new SendFileToPCModel();
        model.isLocal = false;
        model.fid = fid;
        model.cover = cover;
        model.fileName = fileName;
        model.fileSize = fileSize;
        model.fileType = fileType;
        model.duration = duration;
        model.report = report;
        model.extra = extra;
        return model;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
        if (filePath != null && !filePath.isEmpty()) {
            isLocal = true;
        }
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public JSONObject getReport() {
        return report;
    }

    public void setReport(JSONObject report) {
        this.report = report;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public void setExtra(JSONObject extra) {
        this.extra = extra;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }
}
