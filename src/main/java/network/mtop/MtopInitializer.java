/*
 * Sets up the Mtop network client once. initMtop forces the nested holder class to load, and its
 * static block does the work. The JVM runs a static initializer only once per class loader, so
 * later calls do nothing. The block picks HTTP or secure mode from a stored flag, then configures
 * the app key index, version, instance, domains and environment under one tag.
 */
package network.mtop;

import com.ali.user.open.core.config.ConfigManager;

import app.mtop.AppConfig;
import app.mtop.Defaults;
import app.mtop.MtopManager;
import appcontext.AppContextHolder;
import fv2.KeyValueStore;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import mtopswitches.MtopSwitches;

public class MtopInitializer {

    public static void initMtop() {
        try {
            // Class.forName initializes the class by default, which runs MtopSetupHolder's static
            // block; the exception is ignored because the class is nested here.
            Class.forName(MtopSetupHolder.class.getName());
        } catch (ClassNotFoundException ignore) {

        }
    }

    private static final class MtopSetupHolder {
        static {
            // 读取该字段以触发其所在类的静态初始化
            int bootstrapState = Defaults.DEFAULT_VALUE;
            boolean useHttp = KeyValueStore.getBoolean("mtop_request_is_http", false);
            // A stored true turns off both HTTP fallback and secure requests; false or missing
            // (default false) turns both on.
            if (useHttp) {
                MtopSwitches.setHttpFallback(false);
                MtopSwitches.setSecureRequest(false);
            } else {
                MtopSwitches.setHttpFallback(true);
                MtopSwitches.setSecureRequest(true);
            }
            ConfigManager.getInstance().setRegisterSidToMtopDefault(false);


            String mtopTag = AppConfig.TAOBAO_TAG;
            MtopSetting.setAppKeyIndex(mtopTag, 0, 0);
            MtopSetting.setAppVersion(mtopTag, MtopManager.getAppVersion());

            // The instance is created before the domain and environment mode are applied, and the
            // later calls use this same tag.
            Mtop mtop = Mtop.instance(mtopTag, AppContextHolder.getContext(), MtopManager.getTtid(), 0);

            MtopSetting.setMtopDomain(mtopTag, "acs.m.taobao.com", "acs.wapa.taobao.com", "acs.waptest.taobao.com");
            mtop.switchEnvMode(MtopManager.getEnvMode());
        }
    }
}
