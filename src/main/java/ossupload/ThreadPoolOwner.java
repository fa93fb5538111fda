package ossupload;

import com.uc.framework.fileupdown.upload.oss.BigFileUploadTask;
import com.uc.framework.fileupdown.upload.oss.OssUploadTask;

/**
 * The owner of an upload task whose parts go through a big-file upload's part thread pool, so
 * that a change of the task's thread count reaches that pool.
 */
public class ThreadPoolOwner implements OssUploadTask.UploadOwner {

    public final BigFileUploadTask task;

    public ThreadPoolOwner(BigFileUploadTask task) {
        this.task = task;
    }
}
