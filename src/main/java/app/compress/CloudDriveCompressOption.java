/*
 * Holds one public enabled flag, set from the constructor's boolean argument.
 */
package app.compress;

import com.alrivik.feature.clouddrive.upload.compress.CloudDriveVideoCompressTask;

public class CloudDriveCompressOption {
    public CloudDriveCompressOption(boolean enable, CloudDriveVideoCompressTask task){
        this.enabled = enable;
    }

    public boolean enabled;
}
