package cloudsave;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * One save-to-cloud task as the app follows it: its id, the resource being saved (id, title,
 * source type and url), when it started (elapsedRealtime), its progress (0 to 100) and last
 * status, and the stat parameters and extras its reports carry.
 */
public class SaveRecord {
    public String taskId;
    public String resourceId;
    public String title;
    public String sourceType;
    public String sourceUrl;
    public long startTime = SystemClock.elapsedRealtime();
    public int progress;
    public int status;
    public final HashMap<String, String> statParams = new HashMap<>();
    public final HashMap<String, String> extras = new HashMap<>();

    public SaveRecord() {
    }

    public SaveRecord(String taskId) {
        this.taskId = taskId;
    }
}
