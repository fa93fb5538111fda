package clipboarddialog;

import android.content.Context;

/**
 * Offers to open a cloud drive share link (of files, or of a shared album) copied to the
 * clipboard; see {@link ClipboardCopyDialog} for what opening does.
 */
public class ClipboardShareDialog extends ClipboardCopyDialog {

    public ClipboardShareDialog(Context context, String shareLink, boolean isAlbum) {
        super(context, shareLink, isAlbum ? "检测到共享相册链接" : "检测到网盘分享链接", "立即查看");
    }
}
