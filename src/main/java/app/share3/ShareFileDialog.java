/*
 * Shows a panel for sharing one local file with another app. The constructor builds a title row, a
 * 20dp spacer, a ShareMoreView of targets and a close button, and registers this dialog as that
 * view's platform listener. When a target is picked, onPlatformSelected first tells the optional
 * ShareStartListener. It then builds an ACTION_SEND intent aimed at that target's package, with
 * the file's MIME type and a FileProvider URI as the stream, and starts it. Any exception on that
 * path ends in a short toast instead of a crash. onPanelDismiss closes the dialog only if it is
 * still showing.
 */
package app.share3;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrivik.base.system.FileProviderUtil;
import com.alrivik.feature.share.more.ShareMoreView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.toast.ToastManager;

import mime.MimeTypeHelper;

import app.util.AppContext;

import shareitem.ShareItemInfo;

import util.DimenUtil;

public class ShareFileDialog extends BaseProDialog implements ShareMoreView.OnSharePlatformListener {
    private String filePath;
    private ShareStartListener listener;

    @Override
    public void onPlatformSelected(ShareItemInfo shareTarget) {
        final String targetFilePath = filePath;
        // The listener may be null. It hears of the share before the intent is built, so it is
        // told even when the send then fails and only the toast appears.
        if (listener != null) {
            listener.onShareStart(shareTarget.getLabel());
        }
        try {
            final String mimeType = MimeTypeHelper.getInstance().getMimeType(targetFilePath);
            // An empty or unknown MIME type falls back to the wildcard type, so the target can
            // still be offered the stream.
            final String type = TextUtils.isEmpty(mimeType) ? "*/*" : mimeType;
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Setting the package limits intent resolution to the app of the chosen target.
            intent.setPackage(shareTarget.getPackageName());
            intent.setType(type);
            intent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProviderUtil.getUri(AppContext.getAppContext(), intent, targetFilePath, false, false));
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastManager.getInstance().showToast("分享失败", Toast.LENGTH_SHORT);
        }
    }

    public interface ShareStartListener {
        void onShareStart(String target);
    }

    @Override
    public void onPanelDismiss() {
        // The isShowing check makes this a no-op when the dialog is already gone.
        if (isShowing()) {
            dismiss();
        }
    }

    public ShareFileDialog(Context context, String filePath, ShareStartListener listener) {
        super(context);
        this.filePath = filePath;
        this.listener = listener;

        ShareMoreView shareMoreView = new ShareMoreView(getContext());
        shareMoreView.setOnSharePlatform(this);
        addNewRow().addTitle("以文件形式分享");
        // An empty 20dp-high view used only as vertical spacing between the title and the target
        // list.
        addNewRow().addView(new View(getContext()), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20)));
        addNewRow().addView(shareMoreView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addNewRow().addButton(NO_TEXT, ProDialog3.BUTTON_ID_CLOSE,
                getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));
        setOnClickListener(new ProDialogClickAdapter(this));
    }
}
