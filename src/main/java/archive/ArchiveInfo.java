package archive;

/** The archive a saved file came from: its path and whether it is encrypted. */
public class ArchiveInfo {

    private String path;
    private boolean encrypted;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
