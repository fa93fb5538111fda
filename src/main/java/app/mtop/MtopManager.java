/*
 * Holds the app version, ttid and environment mode shared by the Mtop instances, and fetches those
 * instances with these values. init stores the version and ttid and then calls setEnvMode.
 * setEnvMode switches the INNER, TAOBAO_TAG, ALIPAY_TAG and quark instances to PREPARE or ONLINE.
 * Until init runs, the version and ttid are empty strings and the mode is ONLINE.
 */
package app.mtop;

import appcontext.AppContextHolder;

import java.util.Objects;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

import defaultmtop.DefaultMtopInitializer;
import quark.mtopinit.MtopInitializer;

public class MtopManager {
  private static String appVersion;
  private static String ttid;

  /**
   * The mode is applied to each instance these methods fetch, and only setEnvMode changes it.
   */
  private static EnvModeEnum currentEnvMode;

  static {
    EnvModeEnum envModeEnum = EnvModeEnum.ONLINE;
    appVersion = "";
    ttid = "";
    currentEnvMode = envModeEnum;
  }

  public static EnvModeEnum getEnvMode() {
    return currentEnvMode;
  }

  public static Mtop mainInstance() {
    // initMtop is called on every call, before the instance is fetched.
    network.mtop.MtopInitializer.initMtop();
    Mtop mtopObj = Mtop.instance(AppConfig.TAOBAO_TAG, AppContextHolder.getContext(), ttid, 0);
    mtopObj.switchEnvMode(currentEnvMode);
    return mtopObj;
  }

  public static Mtop otherInstance() {
    // Key index 0 and the stored appVersion are set for INNER before that instance is fetched.
    MtopSetting.setAppKeyIndex("INNER", 0, 0);
    MtopSetting.setAppVersion("INNER", appVersion);
    Mtop mtopObj = Mtop.instance("INNER", AppContextHolder.getContext(), ttid);
    mtopObj.switchEnvMode(currentEnvMode);
    return mtopObj;
  }

  public static String getTtid() {
    return ttid;
  }

  public static String getAppVersion() {
    return appVersion;
  }

  /**
   * Both values are stored before setEnvMode runs, because that method fetches instances with ttid
   * and otherInstance reads appVersion.
   */
  public static void init(String appVersion, String ttid, boolean envMode) {
    MtopManager.appVersion = appVersion;
    MtopManager.ttid = ttid;
    setEnvMode(envMode);
  }

  public static void setEnvMode(boolean isMtopTestSwitch) {
      // true selects PREPARE and false selects ONLINE.
      if (isMtopTestSwitch) {
          currentEnvMode = EnvModeEnum.PREPARE;
      } else {
          currentEnvMode = EnvModeEnum.ONLINE;
      }
      otherInstance().switchEnvMode(currentEnvMode);
      mainInstance().switchEnvMode(currentEnvMode);
      MtopInitializer.init();
      // This instance, like the quark one below, is switched after its initializer has run.
      Mtop instance = Mtop.instance(AppConfig.ALIPAY_TAG, AppContextHolder.getContext(), ttid, 0);
      Objects.toString(currentEnvMode);
      instance.switchEnvMode(currentEnvMode);
      instance.switchEnvMode(currentEnvMode);
      DefaultMtopInitializer.init();
      Mtop instance2 = Mtop.instance("quark", AppContextHolder.getContext(), ttid, 0);
      instance2.switchEnvMode(currentEnvMode);
      instance2.switchEnvMode(currentEnvMode);
  }
}
