package hash;

/**
 * The saved state of one part of a big-file hash: where the part ends in the file, the SHA-1
 * state words (h0..h4) after it, and the part's MD5. Saved with the upload parts so a resumed
 * upload does not hash the file again.
 */
public class HashContext {

    private String md5;
    private long offset;
    private long[] hash;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** The five SHA-1 state words, each kept unsigned in a long. */
    public long[] getHash() {
        return hash;
    }

    public void setHash(long[] hash) {
        this.hash = hash;
    }
}
