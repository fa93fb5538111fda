package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.personal.mianpage.view.PersonalEditAvatarPageWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import messaging.MessageBus;

public class EditAvatarPresenter implements EditAvatarView {

    private Context context;
    private PersonalEditAvatarPageWindow window;

    public EditAvatarPresenter(Context context) {
        this.context = context;
    }

    public void setWindow(PersonalEditAvatarPageWindow window) {
        this.window = window;
    }

    @Override // com.alrivik.feature.personal.mianpage.EditAvatarView
    public void uploadAvatar(Bitmap bitmap) {
        if (bitmap != null) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_upload), 0);
            ThreadManager.runInBackground(new AvatarUploadTask(this, bitmap));
        }
    }

    public void onAvatarEvent(AvatarEvent event) {
    }

    public void showAvatar(Bitmap bitmap) {
        window.showAvatarBitmap(bitmap);
    }

    @Override // com.alrivik.feature.personal.mianpage.EditAvatarView
    public void finishEdit(boolean success) {
        MessageBus.getInstance().postMessage(MessageDef.MSG_DISMISS_PERSONAL_EDIT_AVATAR_PAGE_WINDOW, 0, 0, success);
    }

    public void showMessage(String str) {
        window.showAvatarFile(str);
    }
}
