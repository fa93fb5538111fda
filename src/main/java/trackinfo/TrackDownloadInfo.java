package trackinfo;

/** What a web page's track records about a download started from the page: the file's type. */
public class TrackDownloadInfo {

    private String fileType;

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
