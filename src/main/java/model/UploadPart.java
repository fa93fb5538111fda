package model;

/**
 * One uploaded part of a multipart upload: its number (from 1), the ETag the server gave it, its
 * size in bytes and the CRC64 of its bytes, which the resume and the completion check use.
 */
public class UploadPart {

    private final int partNumber;
    private final String partETag;
    private long size;
    private long crc64;

    public UploadPart(int partNumber, String partETag) {
        this.partNumber = partNumber;
        this.partETag = partETag;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public String getPartETag() {
        return partETag;
    }

    /** Same as {@link #getPartNumber()}. */
    public int partNumber() {
        return partNumber;
    }

    /** Same as {@link #getPartETag()}. */
    public String etag() {
        return partETag;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCrc64() {
        return crc64;
    }

    public void setCrc64(long crc64) {
        this.crc64 = crc64;
    }

    @Override
    public String toString() {
        return "UploadPart{partNumber=" + partNumber + ", eTag=" + partETag + ", size=" + size + "}";
    }
}
