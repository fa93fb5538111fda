/*
 * Contract for the personal center presenter. attachWindow binds a PersonalPageWindow; the other
 * methods refresh account and member display, open pages, start sync or dismiss.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;

import mvp.Presenter;

public interface PersonalPagePresenter extends Presenter {
    void refreshNickname();
    void openNovelVip();
    void openSettingPage();
    void refreshMemberInfo();
    void dismissMainPage();
    void openCloudDrive();
    void refreshAccountInfo();
    void attachWindow(PersonalPageWindow mainPageWindow);
    void startCloudSync();
    void openSettingWindow();
    void refreshAvatar();
}
