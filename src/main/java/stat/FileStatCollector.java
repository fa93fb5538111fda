/*
 * Gathers one sent file message's figures: six text fields grow only by appends, while the count,
 * size and group are plain values that setters replace. Getters read the state at call time, so
 * read them after all appends.
 */
package stat;

/**
 * The figures of one sent file message for the finish-send report: the first files' ids, names,
 * paths, types and structures (each ";"-terminated, appended in order), the file count, the total
 * size and the group the message went to.
 */
public class FileStatCollector {

    /**
     * The builders are final and never cleared, so one collector serves one message; reusing it
     * would join a second message's values onto the first.
     */
    private final StringBuilder fid = new StringBuilder();
    private final StringBuilder fileStruct = new StringBuilder();
    private final StringBuilder nodeName = new StringBuilder();
    private final StringBuilder filePath = new StringBuilder();
    private final StringBuilder contentType = new StringBuilder();
    private final StringBuilder fileExt = new StringBuilder();
    /**
     * Zero until set; setFileNumber and setTotalSize replace the value rather than add to it.
     */
    private int fileNumber;
    private long totalSize;
    /**
     * Null until set.
     */
    private String groupId;
    private String groupType;

    /**
     * Each call returns a new string; appends made later do not change a string already returned.
     */
    public String getFid() {
        return fid.toString();
    }

    /**
     * Appends the value as given, with no separator added; a null value appends the text "null".
     */
    public void appendFid(String value) {
        fid.append(value);
    }

    public String getFileStruct() {
        return fileStruct.toString();
    }

    public void appendFileStruct(String value) {
        fileStruct.append(value);
    }

    public String getNodeName() {
        return nodeName.toString();
    }

    public void appendNodeName(String value) {
        nodeName.append(value);
    }

    public String getFilePath() {
        return filePath.toString();
    }

    public void appendFilePath(String value) {
        filePath.append(value);
    }

    public String getContentType() {
        return contentType.toString();
    }

    public void appendContentType(String value) {
        contentType.append(value);
    }

    public String getFileExt() {
        return fileExt.toString();
    }

    public void appendFileExt(String value) {
        fileExt.append(value);
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
