package uploadnotify;

/** The notice of an asset upload's progress: the bytes sent of the total. */
public class UploadProgressInfo {
    public long uploadSize;
    public long total;
}
