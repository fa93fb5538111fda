package cachetask;

/**
 * One ts segment of an m3u8 cache task: the task it belongs to, its place in the playlist, where
 * it is downloaded from and to, and its download status.
 */
public class M3u8TsSubTask {

    private Long id;
    private Long taskId;
    private int index;
    private String url;
    private String path;
    private int status;

    public M3u8TsSubTask() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
