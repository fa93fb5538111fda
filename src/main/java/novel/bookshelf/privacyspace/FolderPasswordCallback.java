/*
 * Turns a privacy operation result into user feedback: true shows a toast saying the folder is
 * empty, false opens the create-password dialog, and null shows the error message.
 */
package novel.bookshelf.privacyspace;

import com.uc.application.novel.bookshelf.privacy.dialog.PrivacyDialogCallback;
import com.uc.application.novel.bookshelf.privacy.dialog.PwdSettingType;
import com.alrivik.ui.toast.ToastManager;

public final class FolderPasswordCallback implements PrivacyOpResultCallback {

    @Override // novel.bookshelf.privacyspace.PrivacyOpResultCallback
    public void onOperationResult(Boolean bool, String str) {
        if (bool != null) {
            if (bool.booleanValue()) {
                ToastManager.getInstance().showToast("该文件夹为空", 0);
            } else {
                // A toast follows only when the dialog reports true; a false result shows nothing.
                PrivacySpaceHelper.requestPwdSetting(PwdSettingType.CREATE, null, new PrivacyDialogCallback() {
                    @Override // com.uc.application.novel.bookshelf.privacy.dialog.PrivacyDialogCallback
                    public void onResult(boolean z) {
                        if (z) {
                            ToastManager.getInstance().showToast("密码设置成功", 0);
                        }
                    }
                });
            }
        } else {
            String str2 = str;
            // A null message falls back to the fixed request-error text; an empty message is shown
            // as it is.
            if (str == null) {
                str2 = "请求异常，请稍后再试";
            }
            ToastManager.getInstance().showToast(str2, 0);
        }
    }
}
