/*
 * Holds one PC-to-phone message as plain fields with getters and setters, in three groups: what
 * the message carries (type, ids, sender device and extra text), the file's details filled in
 * later, and this phone's read and display state. Two methods compute a result rather than return
 * a field: fileContentNotNull tells whether the file details arrived by testing the name, and
 * isHasRead merges the local read flag with the one from the message service.
 */
package com.alrivik.feature.clouddrive.tornevo.model;

import java.util.List;

/**
 * A message that a PC sent to this phone through the cloud drive (a file sent over, or a user
 * behaviour on a file), with the file's details once they are fetched and its read state. Stored
 * as JSON in the message list.
 */
public class MutualPCMessageModel {

    /** The PC the message came from. */
    public static class DeviceInfo {
        private String deviceModel;
        private String deviceName;

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public String toString() {
            // Built by string concatenation, so an unset field prints as null, e.g.
            // DeviceInfo{deviceModel=null, deviceName=Pad}.
            return "DeviceInfo{deviceModel=" + deviceModel + ", deviceName=" + deviceName + "}";
        }
    }

    /** What the message says and where it was sent from. */
    public static class Extra {
        private String fromwhere;
        private String content;
        private String msgTitle;

        public String getFromwhere() {
            return fromwhere;
        }

        public void setFromwhere(String fromwhere) {
            this.fromwhere = fromwhere;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMsgTitle() {
            return msgTitle;
        }

        public void setMsgTitle(String msgTitle) {
            this.msgTitle = msgTitle;
        }
    }

    /**
     * Fields of the message as received; the primitive eventTime starts at 0 until set, and the
     * object fields start at null.
     */
    private String type;
    private String groupID;
    private String fid;
    private long eventTime;
    private DeviceInfo deviceInfo;
    private Extra extra;
    private String msgId;
    /**
     * The setter keeps the list it is given, not a copy, so later changes the caller makes to that
     * list show up here.
     */
    private List<String> msgIds;
    private String conversationId;
    private String conversationType;

    /**
     * File details; until they are set, fileName is null (which is what fileContentNotNull tests)
     * and fileSize, fileType and category read 0.
     */
    private String cover;
    private String fileName;
    private long fileSize;
    private int fileType;
    private int category;
    private String fileSource;
    private String pdirFid;
    private String pdirName;

    /**
     * Two read flags are kept apart so the local mark and the message service's mark can be set
     * independently; isHasRead reports either one.
     */
    private boolean hasRead;
    private boolean rmbHasRead;
    private boolean shown;
    /**
     * Starts at 0, so a message that was never given a read time reads 0.
     */
    private long msgReadTime;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public List<String> getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(List<String> msgIds) {
        this.msgIds = msgIds;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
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

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public String getPdirFid() {
        return pdirFid;
    }

    public void setPdirFid(String pdirFid) {
        this.pdirFid = pdirFid;
    }

    public String getPdirName() {
        return pdirName;
    }

    public void setPdirName(String pdirName) {
        this.pdirName = pdirName;
    }

    /** Whether the file's details (its name) were fetched for the message. */
    public boolean fileContentNotNull() {
        // Only the name is checked: null or "" give false and "report.pdf" gives true, even if a
        // cover or size was set without a name.
        return fileName != null && !fileName.isEmpty();
    }

    /** Read here, or marked read through the message service (see {@link #isRmbHasRead()}). */
    public boolean isHasRead() {
        // Because of the OR, setHasRead(false) cannot make a message unread while rmbHasRead is
        // true: hasRead false with rmbHasRead true still returns true.
        return hasRead || rmbHasRead;
    }

    /**
     * Sets only the local flag; that raw value has no getter of its own, since isHasRead returns
     * the merged result.
     */
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    /** Whether the message service reports the message as read. */
    public boolean isRmbHasRead() {
        // Returns the service flag alone, without the local one.
        return rmbHasRead;
    }

    public void setRmbHasRead(boolean rmbHasRead) {
        this.rmbHasRead = rmbHasRead;
    }

    /**
     * Kept apart from the read flags; setting shown does not change what isHasRead returns.
     */
    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public long getMsgReadTime() {
        return msgReadTime;
    }

    public void setMsgReadTime(long msgReadTime) {
        this.msgReadTime = msgReadTime;
    }
}
