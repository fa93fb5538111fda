package clipboardtask;

import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;

import app.clipboard.ClipboardHelper;

/** Shows the single share link dialog for a share URL found in the clipboard, and clears the clipboard. */
public final class ShareUrlCallback implements Runnable {

    private final CloudDriveClipboardHandler handler;
    private final String shareUrl;

    public ShareUrlCallback(CloudDriveClipboardHandler handler, String shareUrl) {
        this.handler = handler;
        this.shareUrl = shareUrl;
    }

    @Override
    public void run() {
        ClipboardHelper.getInstance().setText("");
        CloudDriveClipboardHandler.showSingleLinkDialog(handler, shareUrl);
    }
}
