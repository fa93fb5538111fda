/*
 * Static shortcuts to the FileDownloadManager singleton: getDownloadManager returns its folder
 * records, and getDownloadQueue returns its plain records, both as a RecordStore.
 */
package app.download2;

import com.uc.framework.fileupdown.download.FileDownloadManager;

public class DownloadManagerAccessor {

    public static RecordStore getDownloadManager() {
        return FileDownloadManager.getInstance().getFolderRecords();
    }

    public static RecordStore getDownloadQueue() {
        return FileDownloadManager.getInstance().getRecords();
    }
}
