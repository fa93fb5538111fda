package uploadnotify;

/** The notice that a file was saved to the user's assets: its task, file id, name and product. */
public class UploadSuccessInfo {
    public String taskId;
    public String fid;
    public String fileName;
    public String product;
}
