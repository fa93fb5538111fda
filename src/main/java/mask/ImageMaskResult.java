package mask;

/**
 * The mask made for a painted page: the mask image paths of the erases so far and their functions,
 * each joined by "|", the index of the erase task, and the url the mask was uploaded to.
 */
public class ImageMaskResult {

    private final String maskPath;
    private final String functions;
    private final String taskIndex;
    private String maskUrl;

    public ImageMaskResult(String maskPath) {
        this(maskPath, null, null);
    }

    public ImageMaskResult(String maskPath, String functions, String taskIndex) {
        this.maskPath = maskPath;
        this.functions = functions;
        this.taskIndex = taskIndex;
    }

    public String getMaskPath() {
        return maskPath;
    }

    /** The same as {@link #getMaskPath()}: the paths joined by "|". */
    public String getMaskPaths() {
        return maskPath;
    }

    public String getFunctions() {
        return functions;
    }

    public String getTaskIndex() {
        return taskIndex;
    }

    /** Set once the mask has been uploaded; null before. */
    public String getMaskUrl() {
        return maskUrl;
    }

    public void setMaskUrl(String maskUrl) {
        this.maskUrl = maskUrl;
    }
}
