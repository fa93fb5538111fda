/*
 * Handles the Alipay entry on the settings page. It logs a click stat, then asks the presenter to
 * start third-party login with ThirdParyBean.ZHIFUBAO.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.personal.mianpage.AccountSafeStats;

import app.camera.contract.StatEvent;

public final class SettingPageFourteenthClickListener implements View.OnClickListener {
    public final PersonalSettingPageWindow.PersonalSettingViewHolder holder;

    public SettingPageFourteenthClickListener(PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder) {
        this.holder = personalSettingViewHolder;
    }

    public final void onClick(View view) {
        PersonalSettingPageWindow.PersonalSettingViewHolder personalSettingViewHolder = this.holder;
        StatEvent statEvent = AccountSafeStats.alipayListStat;
        PersonalSettingPageWindow personalSettingPageWindow = personalSettingViewHolder.window;
        // The stat is logged before login starts. Its params come from the presenter's
        // getStatParams, wrapped by AccountSafeStats.buildCloudDriveParams, so the presenter must
        // be set before the click.
        StatAgent.logClick(statEvent, AccountSafeStats.buildCloudDriveParams(PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).getStatParams()));
        // Uses the same presenter reference read above, so the stat and the login call always go
        // to one window's presenter.
        PersonalSettingPageWindow.getPresenter(personalSettingPageWindow).onThirdPartyLogin(ThirdParyBean.ZHIFUBAO);
    }
}
