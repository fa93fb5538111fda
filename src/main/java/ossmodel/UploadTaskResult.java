package ossmodel;

/** The answer to an {@link UploadTaskRequest}: the stored object's tag. */
public class UploadTaskResult extends OssResponse {
    private String eTag;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }
}
