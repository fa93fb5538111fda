package clouddownload;

import app.cloudparse.ParseStats;

public class DownloadTaskState {
    /**
     * Defaults: status "0", fresh stats, not started. All fields are public and mutable.
     */
    public String status = "0";
    public ParseStats stats = new ParseStats();
    public boolean started = false;
    /** Style of the offline download dialog; "0" is the plain one (as with no prediction). */
    public String uiType = "0";
    /** Whether the file is already in the cloud, so it can be saved at once. */
    public boolean instantCloudSave = false;
    /** The cloud drive's room for the file; code 0 means the whole file can be saved. */
    public Capacity capacity = new Capacity();

    public static class Capacity {
        public int code = 0;
    }
}
