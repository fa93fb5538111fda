package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.widget.FrameLayout;

import app.camera.viewmodel.ChatContext2;
import com.alrivik.feature.study.main.vipbanner.VipBannerManager;

/**
 * The membership banner of the study camera home. It shows only while VipBannerManager holds
 * banner data; otherwise it stays gone.
 */
public class HomeCameraVipBanner extends FrameLayout {

    private final ChatContext2 chatContext;

    public HomeCameraVipBanner(Context context, ChatContext2 chatContext) {
        super(context);
        this.chatContext = chatContext;
        setVisibility(VipBannerManager.getInstance().getBannerData() != null ? VISIBLE : GONE);
    }
}
