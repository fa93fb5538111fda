package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import mvp.Presenter;

public interface EditNicknameView extends Presenter {
    void onNicknameReviewed(boolean success, Context context, View view);

    void requestNickname(ValueCallback<String> valueCallback);

    void showNicknameError(String message, Context context, View view);
}
