/*
 * Reports a display of the home toolbar AI tips as a statistics event. It adds the user's login
 * state to the extras map it was given.
 */
package teltemex;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

public final class AiTipsDisplayTask implements Runnable{
    public final  HashMap extras;

    public AiTipsDisplayTask(HashMap extras){
        this.extras = extras;
    }

    @Override
    public final void run() {
        String page = "Page_home_default";
        String className = "home_toolbar_ai_tips_display";
        String extensionStr = "toolbar";
        String bussinessType = "ai_tips";
        StatEvent statEvent = StatEvent.ofWithArg(page, className, StrUtil.concat3("8937521", extensionStr, bussinessType), "quarkai");
        // The login state is read when the task runs, not when it is created, and it overwrites
        // any is_login value already in the map.
        String isLogin = AccountManager.getInstance().isLogin()? "1": "0";
        extras.put("is_login", isLogin);
        StatAgent.reportDisplay(statEvent, extras);
    }
}
