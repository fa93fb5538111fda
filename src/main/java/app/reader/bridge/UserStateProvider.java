/*
 * Answers user queries by reading the SDK engine's session service on every call, holding no state
 * of its own; getUserState is "normal" for a VIP session and "non" otherwise.
 */
package app.reader.bridge;

import com.uc.application.novel.adapter.NovelSDKEngine;

import app.reader2.UserInfo2;

class UserStateProvider implements UserInfo2 {

    @Override
    public boolean isVip() {
        return NovelSDKEngine.getInstance().getSessionService().isVip();
    }

    @Override
    public String getUserState() {
        return isVip()? "normal":"non";
    }

    @Override
    public boolean isLoggedIn() {
        return NovelSDKEngine.getInstance().getSessionService().isLogin();
    }

    @Override
    public String getNickname() {
        return NovelSDKEngine.getInstance().getSessionService().getNickname();
    }

    @Override
    public String getUserId() {
        return NovelSDKEngine.getInstance().getSessionService().getUserId();
    }
}
