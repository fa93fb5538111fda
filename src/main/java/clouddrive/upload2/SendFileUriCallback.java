/*
 * Handles the path parsed from an external URI for sending, posting each outcome with
 * ThreadManager.post id 2. A missing path is posted as ShowFileMissingToast, and a found one is
 * passed to CloudDriveUploadHelper.sendSingleFile.
 */
package clouddrive.upload2;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadHelper;
import com.alrivik.feature.clouddrive.upload.ExternalUriParser;
import com.ucweb.common.util.thread.ThreadManager;

public final class SendFileUriCallback implements ExternalUriParser.ParseResultCallback {
  public SendFileUriCallback() {
    super();
  }

  @Override // com.alrivik.feature.clouddrive.upload.ExternalUriParser$ParseResultCallback
  public final void onResult(String path) {
    // TextUtils.isEmpty counts both null and "" as a failed parse.
    boolean result = TextUtils.isEmpty(path);
    if (result) {
      ThreadManager.post(2, new ShowFileMissingToast());
    } else {
      ULog.d("CloudDriveUploadHelper", "sendSingleFile parser url=" + path);
      ThreadManager.post(2, () -> CloudDriveUploadHelper.sendSingleFile(path));
    }
  }
}
