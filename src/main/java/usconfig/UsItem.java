package usconfig;

/**
 * One item of the cloud-pushed configuration: its key, the id of the data version, how it is to
 * be kept, and the data itself.
 */
public class UsItem {

    /** The item is kept on the device (persist type 1) rather than used for this run only. */
    public static final int PERSIST_SAVE = 1;

    private final String key;
    private final String dataId;
    private final int persistType;
    private final byte[] data;

    public UsItem(String key, String dataId, int persistType, byte[] data) {
        this.key = key;
        this.dataId = dataId;
        this.persistType = persistType;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    /** The id of the data version; "00000000" marks an item that was withdrawn. */
    public String getDataId() {
        return dataId;
    }

    public int getPersistType() {
        return persistType;
    }

    /** The pushed data; null when the item carries none. */
    public byte[] getData() {
        return data;
    }
}
