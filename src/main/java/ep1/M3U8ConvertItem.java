package ep1;

/**
 * One M3U8 video of the converter's lists: the cached source and, once converted, the MP4 file,
 * with the conversion's state as the list shows it.
 */
public class M3U8ConvertItem {

    /** The row id; status and progress updates find the row by it. */
    public long id;

    /** The video's title, shown as its name (without extension). */
    public String title;

    /** The converted file's path (the file that is opened, renamed and shared). */
    public String filePath;

    /** The cached M3U8 source the thumbnail is taken from. */
    public String sourcePath;

    /** File size in bytes. */
    public long fileSize;

    /** Last modification time (epoch ms), or null when unknown. */
    public Long modifyTime;

    /** Play length in ms. */
    public long duration;

    /** The file's conversion state; 0 (not converted) and 3 (failed) may be converted again. */
    public int state;

    /** The running conversion's status: 1 converting, 2 converted. */
    public int status;

    /** The error of a failed conversion. */
    public int errorCode;

    /** Conversion progress, 0..100; it only grows while converting. */
    public int progress;
}
