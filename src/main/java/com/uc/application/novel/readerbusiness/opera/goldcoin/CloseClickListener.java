/*
 * Click handler for the close image of the gold coin award view; it keeps the view it was built
 * for in awardView.
 */
package com.uc.application.novel.readerbusiness.opera.goldcoin;

import android.view.View;

/**
 * 金币奖励弹窗关闭按钮的点击监听
 *
 */
class CloseClickListener implements View.OnClickListener {
    final GoldCoinAwardDialog.GoldCoinAwardView awardView;

    CloseClickListener(GoldCoinAwardDialog.GoldCoinAwardView awardView) {
        this.awardView = awardView;
    }

    @Override
    public void onClick(View v) {
        // 关闭逻辑未接入，点击时抛出空指针异常
        throw new NullPointerException();
    }
}
