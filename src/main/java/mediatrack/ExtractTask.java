package mediatrack;

/** One audio extraction: its id, the media file to read and the file to write the audio to. */
public class ExtractTask {

    private final String taskId;
    private final String sourcePath;
    private final String filePath;

    public ExtractTask(String taskId, String sourcePath, String filePath) {
        this.taskId = taskId;
        this.sourcePath = sourcePath;
        this.filePath = filePath;
    }

    public String getTaskId() {
        return taskId;
    }

    /** The media file the audio is read from. */
    public String getSourcePath() {
        return sourcePath;
    }

    /** The file the audio track is written to. */
    public String getFilePath() {
        return filePath;
    }
}
