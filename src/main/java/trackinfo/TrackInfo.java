package trackinfo;

/** The information a web page's track gathers; the download info is null until one is attached. */
public class TrackInfo {

    private volatile TrackDownloadInfo downloadInfo;

    public TrackDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(TrackDownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}
