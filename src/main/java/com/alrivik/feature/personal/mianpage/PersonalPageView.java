/*
 * View contract driven by a presenter. It offers setters for profile text and the avatar, a reset,
 * display of bind and unbind results, a sync toggle, and access to its Activity.
 */
package com.alrivik.feature.personal.mianpage;

import android.app.Activity;

import locator.BaseView;

public interface PersonalPageView extends BaseView {

    Activity getActivity();
    void setNickname(String nickname);
    void setSubtitle(String status);
    void setSignature(String signature);
    void resetAccountView();
    void setAvatarUrl(String url);
    void showBindResult(boolean isBind, String thirdParty);
    void showUnbindResult(boolean isUnbind, String thirdParty);
    void setSyncEnabled(boolean enable);
}
