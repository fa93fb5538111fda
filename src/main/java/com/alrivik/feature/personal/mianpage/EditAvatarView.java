package com.alrivik.feature.personal.mianpage;

import android.graphics.Bitmap;

import mvp.Presenter;

public interface EditAvatarView extends Presenter {
    void finishEdit(boolean z);

    void uploadAvatar(Bitmap bitmap);
}
