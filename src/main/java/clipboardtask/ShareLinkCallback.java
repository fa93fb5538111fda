package clipboardtask;

import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;

import app.clipboard.ClipboardHelper;
import functional.Callback2;
import kotlin.Unit;

/**
 * Gets whether the share info of a file share link copied to the clipboard could be read; when it
 * could, clears the clipboard and shows the single share link dialog for the link.
 */
public final class ShareLinkCallback implements Callback2<Boolean, Unit> {

    private final CloudDriveClipboardHandler handler;
    private final String shareLink;

    public ShareLinkCallback(CloudDriveClipboardHandler handler, String shareLink, String pwdId) {
        this.handler = handler;
        this.shareLink = shareLink;
    }

    @Override
    public Unit invoke(Boolean success) {
        if (success != null && success) {
            ClipboardHelper.getInstance().setText("");
            CloudDriveClipboardHandler.showSingleLinkDialog(handler, shareLink);
        }
        return Unit.INSTANCE;
    }
}
