package clipboarddialog;

import android.content.Context;

import com.bririlin.clouddrive.homepage.model.UserInfoProxy;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.alrivik.feature.clouddrive.clipboard.CloudDriveClipboardHandler;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

/**
 * Offers to open a download link copied to the clipboard (a magnet or thunder link) in the cloud
 * drive. Logged out, the text is kept in the clipboard handler and the login window opens; the
 * cloud drive opens it once the login succeeds.
 */
public class ClipboardCopyDialog extends BaseProDialog {

    protected final String content;

    public ClipboardCopyDialog(Context context, String content) {
        this(context, content, "检测到下载链接", "存网盘");
    }

    protected ClipboardCopyDialog(Context context, String content, CharSequence title, String yesText) {
        super(context);
        this.content = content;
        addTitle(title);
        addMessage(content);
        addNoYesButton(yesText, NO_TEXT);
        setOnClickListener((dialog, id, data) -> {
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                openInCloudDrive(content);
            }
            dismiss();
            return true;
        });
    }

    static void openInCloudDrive(String text) {
        UserInfoProxy account = UserInfoProxy.getInstance();
        if (!account.isLogin()) {
            CloudDriveClipboardHandler.getInstance().setLastClipboardText(text);
            account.showLoginWindow();
            return;
        }
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                CloudDriveConfig.buildFlutterParams(text, "clipboard", "clipboard"));
    }
}
