package docshare;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.share.inter.ShareAction;
import com.ucweb.share.inter.SharePlatform;

import app.share3.ShareFileLoadingDialog;
import app.share6.ShareFileTask;
import app.share6.ShareParams;

/**
 * Shares a page as a document (PDF or Word): the file share dialog asks the page to make the file,
 * follows the page's progress reports and downloads the file once made. One helper serves every
 * document share; each share gets a new dialog.
 */
public class DocShareHelper implements ShareAction {

    private final Context mContext;
    private final WindowManager2 mWindowManager;
    private SharePlatform mPlatform;
    private ShareFileLoadingDialog mDialog;

    public DocShareHelper(SharePlatform platform, Context context, WindowManager2 windowManager) {
        mPlatform = platform;
        mContext = context;
        mWindowManager = windowManager;
    }

    public void setPlatform(SharePlatform platform) {
        mPlatform = platform;
    }

    @Override
    public boolean share(ShareParams shareParams) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ShareFileLoadingDialog dialog = new ShareFileLoadingDialog(mContext, mWindowManager);
        dialog.setShareData(shareParams);
        dialog.setFileType(mPlatform != null ? mPlatform.getName() : "");
        mDialog = dialog;
        dialog.show();
        return true;
    }

    /** Hands the page's progress report to the open dialog. */
    public void updateFileLoadingState(ShareFileTask task) {
        if (mDialog != null) {
            mDialog.setTask(task);
        }
    }
}
