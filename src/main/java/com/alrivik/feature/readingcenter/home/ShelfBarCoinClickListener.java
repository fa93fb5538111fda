/*
 * Handles clicks on the bookshelf bar's coin entry: reports the click together with the current
 * login state, then opens the reward page tagged "shelf_bar" using the action bar's Context.
 */
package com.alrivik.feature.readingcenter.home;

import android.view.View;

import com.uc.application.novel.readerbusiness.opera.coin.manager.CoinRewardPageManager;
import com.alrivik.feature.account.AccountManager;

import bookshelf.stat.BookShelfStatHelper;

public class ShelfBarCoinClickListener implements View.OnClickListener {
 final HomeBookshelfActionBar actionBar;

 ShelfBarCoinClickListener(HomeBookshelfActionBar actionBar) {
  this.actionBar = actionBar;
 }

 @Override
 public void onClick(View v) {
  BookShelfStatHelper.reportCoinBarClick(AccountManager.getInstance().isLogin());
  CoinRewardPageManager.openRewardPage(actionBar.getContext(), "shelf_bar");
 }
}
