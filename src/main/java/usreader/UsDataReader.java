package usreader;

import com.uc.business.us.CloudConfig;

import usconfig.UsItem;

/** Reads the data of a cloud-pushed configuration item. */
public final class UsDataReader {

    private UsDataReader() {
    }

    /** The data the item carries, else the data last saved under its key; null when there is none. */
    public static byte[] readBytes(UsItem item) {
        if (item == null) {
            return null;
        }
        byte[] data = item.getData();
        if (data != null) {
            return data;
        }
        return item.getKey() == null ? null : CloudConfig.getData(item.getKey());
    }
}
