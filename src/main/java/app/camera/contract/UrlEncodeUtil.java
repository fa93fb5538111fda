package app.camera.contract;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlEncodeUtil {
    public static String encode(String param){
        try {
            if (TextUtils.isEmpty(param)) return "";
            param = URLEncoder.encode(param, "utf-8");
            return param;
        } catch (Exception e) {}
        return "";
    }
}
