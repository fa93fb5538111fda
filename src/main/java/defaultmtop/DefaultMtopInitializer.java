/*
 * Configures the app's Mtop instance at most once per process by putting all setup in the static
 * initializer of a nested holder class. init() loads that class by name, and the JVM runs the
 * static block only on that first load, so later init() calls do nothing more.
 */
package defaultmtop;

import appcontext.AppContextHolder;
import app.mtop.MtopManager;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Sets up the app's own ("quark") Mtop instance once: its app-key index, app version and
 * domains, then the current environment.
 */
public class DefaultMtopInitializer {
    public static final String INSTANCE_ID = "quark";

    public static void init() {
        try {
            Class.forName(MtopConfigHolder.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    private static final class MtopConfigHolder {
        static {
            // The app key index and version for this instance id are set before the instance is
            // created, and the environment is switched last, after the domains.
            MtopSetting.setAppKeyIndex(INSTANCE_ID, 0, 0);
            MtopSetting.setAppVersion(INSTANCE_ID, MtopManager.getAppVersion());
            Mtop mtopInstance = Mtop.instance(INSTANCE_ID, AppContextHolder.getContext(), MtopManager.getTtid());
            MtopSetting.setMtopDomain(INSTANCE_ID,
                    "acs.m.taobao.com",
                    "acs.wapa.taobao.com",
                    "acs.waptest.taobao.com");
            mtopInstance.switchEnvMode(MtopManager.getEnvMode());
        }
    }
}
