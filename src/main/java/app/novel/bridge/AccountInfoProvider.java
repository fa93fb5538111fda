package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.account.AccountManager;

import app.info.AppConfigProvider;

public class AccountInfoProvider implements AppConfigProvider {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public boolean isEnabled() {
        // When a patch is installed for key "3", its answer replaces the code below.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Boolean) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return AccountManager.getInstance().isLoggedIn();
    }

    @Override
    public String getChannel() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Logged-out users get an empty string rather than null.
        return !isEnabled() ? "" : AccountManager.getInstance().getUserId();
    }

    @Override
    public String getParam(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this, str});
        }
        // Signing happens only when logged in; otherwise an empty string comes back.
        if (!isEnabled()) {
            return "";
        }
        return AccountManager.getInstance().createSignWithTime(str);
    }
}
