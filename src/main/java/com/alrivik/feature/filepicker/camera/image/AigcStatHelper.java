/*
 * Builds and sends click statistics for the image-capture album flow. A static entry value set
 * through setEntry is shared by every later call to commonParams, which builds a new map of fixed
 * mode, type and category fields plus a login flag read at call time. reportShotStat adds
 * shot-count and ad fields to that map and logs it through StatAgent. Calling setEntry first
 * matters, because until then the map carries a null entry.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.CameraAccountManager;

import java.util.HashMap;
import java.util.Map;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import app.camera.viewmodel.AdConfig;

public class AigcStatHelper {

    private static String entry;

    public static Map<String,String > commonParams(){
        Map map = new HashMap<String,String>();
        map.put("entry",entry);
        map.put("qc_mode","normal");
        map.put("qc_type","native");
        map.put("ev_ct","aigc");
        String login = CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.LOGGED ? "1" : "0";
        map.put("login",login);
        return map;
    }

    public static void setEntry(String entry) {
        AigcStatHelper.entry = entry;
    }

    public static void reportShotStat(int num){
        StatEvent event = StatEvent.ofBasic("page_aigc_album","image_cap", StrUtil.concat4("a2s0k","album","image_complete","click"));
        Map<String, String> map = commonParams();
        // The flag turns on from ten shots upward: 9 gives "0", while 10 and 12 give "1".
        String size_large_ten = num >= 10 ? "1" : "0";
        map.put("size_large_ten",size_large_ten);
        map.put("count_shot",String.valueOf(num));
        map.put("query_from","picture_tools");
        String ad_space = AdConfig.a ? "1":"0";
        map.put("ad_space",ad_space);
        StatAgent.logClick(event,map);
    }

}
