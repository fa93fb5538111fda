/*
 * Fills device and app placeholders in tracking URLs before the URLs are sent. replaceMacros takes
 * a URL template and passes the result to a callback, within the same call, instead of returning
 * it. The subclasses send their monitor requests from that callback. Each placeholder is replaced
 * only when its source value is non-empty, so a missing identifier leaves the literal token in the
 * URL.
 */
package app.ad.monitor;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import codec.FileNameEncoder;
import util.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import me1.AdMonitorBase;

import mu2.ScreenUtil;

import app.oaid.OaidUtil;

public abstract class MacroUrlResolver extends AdMonitorBase {

    protected void replaceMacros(String originalUrl, ValueCallback<String> valueCallback) {
        // Without a callback there is nowhere to deliver the result, so nothing is computed.
        if (valueCallback == null) {
            return;
        }
        String resolvedUrl = "";
        // A null or empty template is delivered as "", so callers still get exactly one callback.
        if (StringUtils2.isEmpty(originalUrl)) {
            valueCallback.onReceiveValue("");
            return;
        }
        if (!StringUtils2.isEmpty(originalUrl)) {
            if (StringUtils2.isNotEmpty(ScreenUtil.getImei())) {
                originalUrl = originalUrl.replace("__IMEI__", FileNameEncoder.encode(ScreenUtil.getImei()));
            }

            if (StringUtils2.isNotEmpty(OaidUtil.getOaidOrFetch())) {
                // __OAID__ gets the raw value and __OAID1__ the encoded one. For the Android ID
                // below it is the other way round: the suffixed token is raw and the plain token
                // is encoded.
                originalUrl = originalUrl.replace("__OAID__", OaidUtil.getOaidOrFetch())
                        .replace("__OAID1__", FileNameEncoder.encode(OaidUtil.getOaidOrFetch()));
            }
            if (StringUtils2.isNotEmpty("")) {
                if (!TextUtils.isEmpty("")) {
                    originalUrl = originalUrl.replace("__MAC1__", FileNameEncoder.encode(""));
                    originalUrl = originalUrl.replace("__MAC__", FileNameEncoder.encode("".replace(":", "")));
                } else {
                    originalUrl = originalUrl.replace("__MAC__", FileNameEncoder.encode(""));
                }
            }
            if (StringUtils2.isNotEmpty(ScreenUtil.getIp())) {
                originalUrl = originalUrl.replace("__IP__", ScreenUtil.getIp());
            }
            if (StringUtils2.isNotEmpty(ScreenUtil.getAndroidId())) {
                originalUrl = originalUrl.replace("__ANDROIDID1__", ScreenUtil.getAndroidId()).replace("__ANDROIDID__", FileNameEncoder.encode(ScreenUtil.getAndroidId()));
            }
            try {
                // If UTF-8 encoding throws, __APP__ stays in the URL unchanged.
                originalUrl = originalUrl.replace("__APP__", URLEncoder.encode("示例应用", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }

            boolean isHarmonyOs = false;
            // Any failure in the reflective brand lookup, such as a missing class or method, is
            // swallowed and leaves the flag false, so __OS__ becomes "0".
            try {
                Class buildExClass = Class.forName("com.huawei.system.BuildEx");
                Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
                if (osBrand != null) {
                    isHarmonyOs = "harmony".equalsIgnoreCase(osBrand.toString());
                }
            } catch (Throwable ignore) {
            }
            // __OS__ is the last token replaced, and its result becomes the value handed to the
            // callback.
            resolvedUrl = originalUrl.replace("__OS__", isHarmonyOs ? "4" : "0");
        }
        valueCallback.onReceiveValue(resolvedUrl);
    }
}
