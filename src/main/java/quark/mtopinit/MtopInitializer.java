/*
 * Configures one Mtop instance, once per process. init forces the nested holder class to load. The
 * holder's static block then sets the app key index and app version, gets or creates the instance
 * with the app context and ttid, registers three domains, and switches to the current environment
 * mode.
 */
package quark.mtopinit;

import appcontext.AppContextHolder;
import app.mtop.AppConfig;
import app.mtop.MtopManager;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopInitializer {
    public static void init() {
        try {
            // Class.forName initializes the holder, and the JVM initializes a class only once, so
            // the setup runs on the first call and later calls do nothing.
            Class.forName(MtopConfigHolder.class.getName());
        } catch (ClassNotFoundException e) {
        }
    }

    private static final class MtopConfigHolder {
        static {
            final String mtopInstanceId = AppConfig.ALIPAY_TAG;
            // 设置AppKey索引
            MtopSetting.setAppKeyIndex(mtopInstanceId, 0, 2);
            // 设置AppVersion
            MtopSetting.setAppVersion(mtopInstanceId, MtopManager.getAppVersion());
            // 查询指定mtop Instance Id的实例，没有则创建
            Mtop mtopInstance = Mtop.instance(mtopInstanceId,
                    AppContextHolder.getContext(), MtopManager.getTtid());
            MtopSetting.setMtopDomain(mtopInstanceId,
                    "acs.m.taobao.com",
                    "acs.wapa.taobao.com",
                    "api.waptest2nd.taobao.com");
            mtopInstance.switchEnvMode(MtopManager.getEnvMode());
        }
    }
}
