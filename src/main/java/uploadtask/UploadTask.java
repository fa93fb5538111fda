package uploadtask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

/**
 * A local file (a video, or an m3u8 playlist with its segments) that the user sent to the cloud
 * drive, keyed by its path. Its state follows the upload service: {@link #STATE_WAITING} after
 * {@link #init()}, then {@link #STATE_UPLOADING}, {@link #STATE_DONE} or {@link #STATE_DELETED};
 * {@link #stop()} leaves an unfinished task {@link #STATE_STOPPED}.
 */
public class UploadTask {

    public static final int STATE_CREATED = 0;
    public static final int STATE_WAITING = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_DONE = 4;
    public static final int STATE_DELETED = 5;

    private final String filePath;
    private final boolean displayToast;
    private int state = STATE_CREATED;
    private long createTime;
    private long startTime;

    public UploadTask(String filePath, boolean displayToast) {
        this.filePath = filePath == null ? "" : filePath;
        this.displayToast = displayToast;
    }

    /** Makes a new task ready to upload: it is created now and waits for the upload service. */
    public synchronized void init() {
        if (createTime <= 0) {
            createTime = System.currentTimeMillis();
        }
        if (state == STATE_CREATED || state == STATE_STOPPED) {
            state = STATE_WAITING;
        }
    }

    /** Stops a task that has not finished; finished and deleted tasks stay as they are. */
    public synchronized void stop() {
        if (isInProgress()) {
            state = STATE_STOPPED;
        }
    }

    /** The key of the task in the manager: its file path. */
    public String getKey() {
        return filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** A stable id of the task, from its path. */
    public long getId() {
        return filePath.hashCode() & 0xffffffffL;
    }

    public boolean isM3u8() {
        return filePath.toLowerCase(Locale.ROOT).endsWith(".m3u8");
    }

    public boolean isDisplayToast() {
        return displayToast;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /** Waiting or uploading. */
    public synchronized boolean isInProgress() {
        return state == STATE_WAITING || state == STATE_UPLOADING;
    }

    public boolean isActive() {
        return isInProgress();
    }

    /** The file still exists and the task was not deleted. */
    public synchronized boolean isValid() {
        return state != STATE_DELETED && !filePath.isEmpty() && new File(filePath).exists();
    }

    public synchronized long getCreateTime() {
        return createTime;
    }

    public synchronized long getStartTime() {
        return startTime;
    }

    public synchronized void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    synchronized JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("path", filePath);
        json.put("toast", displayToast);
        json.put("state", state);
        json.put("create_time", createTime);
        json.put("start_time", startTime);
        return json;
    }

    static UploadTask fromJson(JSONObject json) {
        UploadTask task = new UploadTask(json.optString("path", ""), json.optBoolean("toast", false));
        task.state = json.optInt("state", STATE_CREATED);
        task.createTime = json.optLong("create_time", 0L);
        task.startTime = json.optLong("start_time", 0L);
        return task;
    }
}
