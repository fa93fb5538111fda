package com.alrivik.feature.personal.mianpage;

import mvp.Presenter;

/**
 * The presenter of the signature edit page: takes the edited signature and closes the page.
 */
public interface AccountSettingView extends Presenter {
    void setSignature(String signature);

    void closeWindow(boolean isCancel);
}
