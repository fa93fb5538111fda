package clouddownload;

import app.cloudparse.ParseStats;

public class DownloadTaskState {
    /**
     * Defaults: status "0", fresh stats, not started. All fields are public and mutable.
     */
    public String status = "0";
    public ParseStats stats = new ParseStats();
    public boolean started = false;
}
