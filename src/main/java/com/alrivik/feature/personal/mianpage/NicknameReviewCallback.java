package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.NotificationDef;

import notification.AccountChangeRegistry;

import accountinfo.ReviewResult;

public final class NicknameReviewCallback implements ValueCallback {
    public final Context context;
    public final NickNamePresenter presenter;
    public final View view;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        ReviewResult reviewResult = (ReviewResult) obj;
        NickNamePresenter nickNamePresenter = this.presenter;
        ULog.i("PersonalNickNamePagePresenter", "updateProfile:" + reviewResult);
        int nicknameStatus = reviewResult.getNicknameStatus();
        if (nicknameStatus == 0) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_padding_review), 0);
            nickNamePresenter.onNicknameReviewed(false, context, view);
        } else if (nicknameStatus == 1) {
            nickNamePresenter.onNicknameReviewed(true, context, view);
            AccountChangeRegistry.getInstance().notifyChange(NotificationDef.ACCOUNT_UPDATE_USER_INFO_SUCCESS);
        } else if (nicknameStatus == 2) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.account_nickname_review_fail), 0);
            nickNamePresenter.onNicknameReviewed(false, context, view);
        }
    }

    public NicknameReviewCallback(NickNamePresenter nickNamePresenter, Context context, View view) {
        this.presenter = nickNamePresenter;
        this.context = context;
        this.view = view;
    }
}
