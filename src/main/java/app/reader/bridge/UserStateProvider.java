package app.reader.bridge;

import com.uc.application.novel.adapter.NovelSDKEngine;

import app.reader2.UserInfo2;

/**
 * Reads live session state on every call, and nothing is cached.
 */
class UserStateProvider implements UserInfo2 {

    @Override
    public boolean isMonthlyPay() {
        return NovelSDKEngine.getInstance().getSessionService().isVip();
    }

    @Override
    public String getMonthlyPayState() {
        // Returns "normal" for monthly pay users and "non" for everyone else.
        return isMonthlyPay()? "normal":"non";
    }

    @Override
    public boolean isLogin() {
        return NovelSDKEngine.getInstance().getSessionService().isLogin();
    }

    @Override
    public String getUserId() {
        return NovelSDKEngine.getInstance().getSessionService().getUserId();
    }
}
