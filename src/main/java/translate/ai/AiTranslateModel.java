/*
 * Static store of per-webview AI translation state strings, plus helpers that read the
 * auto-translate switch and send JS events about the switch and the banner. State lives in one
 * process-wide ConcurrentHashMap keyed by webview id. updateState ignores ids of zero or below,
 * getStateId falls back to "0", and removeState drops an entry. Every method is static, and the
 * singleton instance has no fields.
 */
package translate.ai;

import cms.CmsConfig;

import com.uc.base.jssdk.JsEventDispatcher;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.pagetranslate.TranslateLanguageConfig;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import fv2.PreferenceStore;

/*
 * Description: AITrans 模型存储
 */
public class AiTranslateModel {
  public static final int DEFAULT_STATE = 0;

  /**
   * The holder class is initialized on the first getInstance call, and the JVM makes that
   * initialization thread-safe.
   */
  private static class SingletonHolder {
    private static final AiTranslateModel INSTANCE = new AiTranslateModel();

    static AiTranslateModel getInstance() {
      return INSTANCE;
    }
  }

  public static AiTranslateModel getInstance() {
    return SingletonHolder.getInstance();
  }

  private static final ConcurrentHashMap<Integer, String> translateStates = new ConcurrentHashMap<>();

  public static boolean isAutoTranslateEnabled() {
    TranslateLanguageConfig config = TranslateLanguageConfig.INSTANCE;
    // When configurable, a CMS switch that is off makes the result true whatever the user chose.
    // When the CMS switch is on, the user preference decides, defaulting to true. For example, CMS
    // false with user false gives true. When not configurable, the config's default decides.
    if (config.isAutoTranslateConfigurable()) {
      return CmsConfig.getBoolean("cms_auto_translate_switch", true) ?
          PreferenceStore.getInstance().getBoolean("setting_auto_translate_switch", true) : true;
    }
    return config.isAutoTranslateDefaultOn();
  }

  public static String getStateId(int webviewId) {
    String result = translateStates.get(webviewId);
    if (result == null) {
      // A missing entry returns "0", the same as a stored "0", so use hasNoState to tell absence
      // apart.
      return "" + DEFAULT_STATE;
    } else {
      ULog.i("AIPluginModel", "getWebWindowAiTransStateId webWindowId=" + webviewId + ",result=" + result);
      return result;
    }
  }

  public static boolean hasNoState(int webviewId) {
    String result = translateStates.get(webviewId);
    ULog.i("AIPluginModel", "getWebWindowAiTransState webWindowId=" + webviewId + ",result=" + result);
    return result == null;
  }

  public static void notifySwitchChange(boolean autoTranslateEnabled) {
    // The event payload is {"value":"1"} when enabled and {"value":"0"} otherwise.
    final String value = autoTranslateEnabled ? "1" : "0";
    JSONObject switchChange = new JSONObject();
    try {
      switchChange.put("value", value);
    } catch (JSONException ignored) {
    }
    JsEventDispatcher.getInstance().dispatchEvent("UCEVT_AITranslate_SwitchChange", switchChange);
  }

  public static void notifyBannerStateChange(String showBanner, String channel) {
    WebWindow currentWebWindow = WebWindowFinder.getCurrentWindow();
    // With no current window, no event is sent. Otherwise the payload carries value, entry and the
    // window's webview id as a string.
    if (currentWebWindow == null) {
      ULog.i("AIPluginModel", "notify banner state change, currentWindow is null return");
      return;
    }
    JSONObject bannerStateChangeEvent = new JSONObject();
    try {
      bannerStateChangeEvent.put("value", showBanner);
      bannerStateChangeEvent.put("entry", channel);
      bannerStateChangeEvent.put("webview_id", String.valueOf(currentWebWindow.getWebViewId()));
    } catch (JSONException ignored) {
    }
    JsEventDispatcher.getInstance().dispatchEvent("UCEVT_AITranslate_Banner_StateChange", bannerStateChangeEvent);
  }

  public static void removeState(int webviewId) {
    translateStates.remove(webviewId);
  }

  public static void updateState(int webViewId, String trans) {
    ULog.i("AIPluginModel", "updateWebWindowAiTransState webWindowId=" + webViewId + ",opened=" + trans);
    // Ids of zero or below are logged but never stored, so getStateId always returns "0" for them.
    // A null trans throws NullPointerException because ConcurrentHashMap rejects null values.
    if (webViewId <= 0) {
      return;
    }
    translateStates.put(webViewId, trans);
  }
}
