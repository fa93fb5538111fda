/*
 * Handles taps on the coin reward bar of the bookshelf action bar: onClick reports the click
 * together with the current login state, then opens the coin reward page from the action bar's
 * context with the source tag "shelf_bar". InstrumentAPI can instead send the call to the surgeon
 * dispatch, which skips both steps.
 */
package com.alrivik.feature.readingcenter.home;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager;
import com.alrivik.feature.account.AccountManager;

import bookshelf.stat.BookShelfStatHelper;

public class CoinRewardClickListener implements View.OnClickListener {
    private static transient ISurgeon $surgeonFlag;
    final HomeBookshelfActionBar actionBar;

    CoinRewardClickListener(HomeBookshelfActionBar homeBookshelfActionBar) {
        actionBar = homeBookshelfActionBar;
    }

    @Override
    public void onClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        BookShelfStatHelper.reportCoinBarClick(AccountManager.getInstance().isLogin());
        CoinRewardPageManager.openRewardPage(actionBar.getContext(), "shelf_bar");
    }
}
