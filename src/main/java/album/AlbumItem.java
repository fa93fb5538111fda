package album;

/**
 * One picture or video picked from the album, the camera or the full album picker: where it lies,
 * what it is and where it came from. The picker fills the fields; the search bar and chat read
 * them.
 */
public class AlbumItem {
    /** The id of the media row the item came from. */
    public int id;
    /** The local path (or URL) of the file. */
    public String path;
    /** The display name of the file. */
    public String name;
    /** The file name used to tell the file's extension. */
    public String fileName;
    /** The title shown for the item. */
    public String title;
    /** The media type, for example a MIME type. */
    public String type;
    /** The file size in bytes. */
    public long size;
    /** The length of a video in milliseconds (0 for a picture). */
    public long duration;
    /** When the item was taken or added. */
    public long timestamp;
    public int width;
    public int height;
    /** The width-to-height ratio as text, for example "0.75". */
    public String ratio;
    /** The path of a thumbnail. */
    public String thumbnail;
    /** Where the item lies, for example "local". */
    public String sourceType;
    /** How the item was got, for example "shoot" for the camera. */
    public String source;
    /** The picker the item came from, for example "full_album". */
    public String from;
    /** The data source the picker read the item from. */
    public String dataSource;
    /** The tool type the item was picked for. */
    public String toolType;
}
