/*
 * Answers account questions for the novel module (login state, user id, a timed signature and a
 * KpsWg value) by reading the AccountManager singleton. Each method except getKpsWg first asks
 * InstrumentAPI whether the static ISurgeon handles its key, and if it does, returns the
 * dispatched result instead.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.account.AccountManager;

import app.info.AppConfigProvider;

public class AccountInfoProvider implements AppConfigProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isLogin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public String getUserId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // When no user is logged in, the result is an empty string rather than whatever
        // AccountManager holds as the id; isLogin may itself be answered by the surgeon.
        return !isLogin() ? "" : AccountManager.getInstance().getUserId();
    }

    @Override
    public String getSign(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this, str});
        }
        if (!isLogin()) {
            return "";
        }
        return AccountManager.getInstance().createSignWithTime(str);
    }

    @Override
    public String getKpsWg() {
        return AccountManager.getInstance().getKpsWg();
    }
}
