/*
 * Maps a comic source to its tiny-app URL prefix. The list comes from the CMS config key
 * comics_tiny_app_url: it is loaded on the first lookup while empty, and again whenever CMS
 * reports a change for that key. If CMS has no data, a single built-in entry for source kuaikan is
 * used. ConfigHolder builds the one instance when its class loads and registers it as the CMS
 * listener before handing it out.
 */
package app.comics.shelf;

import android.text.TextUtils;

import com.uc.application.novel.comics.ComicsCMSTinyUrlData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;

import java.util.Collections;
import java.util.List;

public class ComicsTinyUrlConfig implements DataConfigListener<ComicsCMSTinyUrlData> {

    private List<ComicsCMSTinyUrlData> tinyUrls;

    private void loadTinyUrls(String from){
        CMSData<ComicsCMSTinyUrlData> cmsData = CMSService.getInstance().
                getDataConfig("comics_tiny_app_url",ComicsCMSTinyUrlData.class);
        // Null data, a null list or an empty list all fall back to the built-in entry, and any
        // other source then has no URL.
        if(cmsData == null || cmsData.getBizDataList() == null||cmsData.getBizDataList().isEmpty()){
            // 取不到CMS配置时，用默认配置
            ComicsCMSTinyUrlData data = new ComicsCMSTinyUrlData();
            data.source = "kuaikan";
            data.url = "qklink://www.tinyapp.example/b20b84fd735a8dd3f7541129bacc4e9a?action=tinyapp&appId=YOUR_APP_ID&uc_ext_param=entry%3dcomics_channel&page=";
            tinyUrls = Collections.singletonList(data);
        }else{
            cmsData.toString();
            tinyUrls = cmsData.getBizDataList();
        }
    }

    /**
     * 按漫画源去获取tinyurl
     */
    public String getUrlForSource(String source){
        if(tinyUrls==null || tinyUrls.isEmpty()){
            loadTinyUrls("getUrl");
        }

        // The first entry whose source equals the argument wins; no match returns null, which
        // addComics reports as error 10003.
        for(ComicsCMSTinyUrlData data : tinyUrls){
            if(TextUtils.equals(data.source,source)){
                return data.url;
            }
        }
        return null;
    }

    @Override
    public void onDataChanged(String key, CMSData<ComicsCMSTinyUrlData> data, boolean isCached) {
        // The data passed in is not used; the list is read again from CMSService.
        if(TextUtils.equals(key, "comics_tiny_app_url")) {
            loadTinyUrls("onDataChanged");
        }
    }
    public static class ConfigHolder{
        private static final ComicsTinyUrlConfig instance;
        static {
            ComicsTinyUrlConfig config = new ComicsTinyUrlConfig();
            CMSService.getInstance().addDataConfigListener("comics_tiny_app_url",true,config);
            instance = config;
        }

        static ComicsTinyUrlConfig getInstance(){
            return instance;
        }
    }
}
