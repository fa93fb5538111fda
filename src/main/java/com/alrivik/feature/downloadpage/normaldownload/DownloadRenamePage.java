/*
 * Builds a vertical form: a title, a single-line field filled from the text host, and cancel and
 * confirm buttons, all laid as the window's one layer. Confirm trims the field and, when something
 * is left, writes it to the host before leaving. Cancel leaves at once. The host is read only
 * once, in the constructor. Of the page host methods, getActivity gives back the activity passed
 * in and getDownloadLoginBanner gives null.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.downloadpage.dialog.TextHost;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import messagebus.MessageBus;
import util.DimenUtil;

/**
 * The page that renames a file about to be downloaded: it edits the name the download dialog holds
 * (its {@link TextHost}) and writes the new name back on confirm. Both buttons leave the page
 * through MSG_DOWNLOAD_RENAME_EXIT. It shows no task list, so the list callbacks of the page host
 * have nothing to do here.
 */
public class DownloadRenamePage extends AbsWindow implements DownloadPageViewHost {

    private final Activity activity;
    /**
     * Shared with the dialog: confirm writes the new name here, so the dialog shows it once the
     * page has left.
     */
    private final TextHost textHost;
    private final EditText nameEdit;

    public DownloadRenamePage(Activity activity, TextHost textHost) {
        super(activity);
        this.activity = activity;
        this.textHost = textHost;
        setWindowNickName("DownloadRenamePage");

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(DimenUtil.dp(20), DimenUtil.dp(48), DimenUtil.dp(20), DimenUtil.dp(20));
        content.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        TextView title = new TextView(activity);
        title.setText(ResourceUtil.getString(R.string.download_rename_title));
        title.setTextSize(18);
        content.addView(title);
        nameEdit = new EditText(activity);
        nameEdit.setSingleLine();
        // Filled once; nothing here refreshes the field if the host's text changes while the page
        // is open.
        nameEdit.setText(textHost.getText());
        content.addView(nameEdit);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        TextView cancel = new TextView(activity);
        cancel.setText(ResourceUtil.getString(R.string.cancel));
        cancel.setPadding(DimenUtil.dp(16), DimenUtil.dp(12), DimenUtil.dp(16), DimenUtil.dp(12));
        // Cancel leaves without writing to the host, so the dialog keeps its earlier name.
        cancel.setOnClickListener(v -> exit());
        buttons.addView(cancel);
        TextView confirm = new TextView(activity);
        confirm.setText(ResourceUtil.getString(R.string.confirm));
        confirm.setTextColor(ResourceUtil.getColor("default_purpleblue"));
        confirm.setPadding(DimenUtil.dp(16), DimenUtil.dp(12), DimenUtil.dp(16), DimenUtil.dp(12));
        confirm.setOnClickListener(v -> confirm());
        buttons.addView(confirm);
        content.addView(buttons);
        addLayer(content);
    }

    /** An empty name is refused with a toast; otherwise the name goes back to the dialog. */
    private void confirm() {
        // Trimming first makes a name of only spaces, such as "   ", become "" and be refused like
        // an empty field; the stored name is the trimmed one, so " a.apk " is saved as "a.apk".
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_rename_not_null), 0);
            return;
        }
        // Written before exit() so the host already holds the new name when the exit message is
        // handled.
        textHost.setText(name);
        exit();
    }

    private void exit() {
        // Boolean.TRUE is sent for cancel and confirm alike, so the message does not tell the two
        // apart.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_DOWNLOAD_RENAME_EXIT, 0, 0, Boolean.TRUE);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public DownloadLoginBanner getDownloadLoginBanner() {
        // No login banner on this page; callers of the page host get null here.
        return null;
    }

    @Override
    public void resetSelection() {
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void updateSize(long downloadedSize, long totalSize) {
    }

    @Override
    public void onTasksChanged(boolean delay, DownloadTask2... tasks) {
    }
}
