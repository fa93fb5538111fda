package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import notification.AccountChangeRegistry;

import accountinfo.ReviewResult;

public final class AvatarReviewCallback implements ValueCallback {
    public final EditAvatarPresenter presenter;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        ReviewResult reviewResult = (ReviewResult) obj;
        EditAvatarPresenter editAvatarPresenter = this.presenter;
        ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + reviewResult);
        int avatarStatus = reviewResult.getAvatarStatus();
        if (avatarStatus == 0) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_padding_review), 0);
            editAvatarPresenter.finishEdit(false);
        } else if (avatarStatus == 1) {
            editAvatarPresenter.finishEdit(true);
            AccountChangeRegistry.getInstance().notifyChange(NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS);
        } else if (avatarStatus == 2) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_avatar_review_fail), 0);
            editAvatarPresenter.finishEdit(false);
        }
    }

    public AvatarReviewCallback(EditAvatarPresenter editAvatarPresenter) {
        this.presenter = editAvatarPresenter;
    }
}
