/*
 * Supplies the text-to-speech speaker configuration read from the CMS config service under one
 * key. The first call to getRoleConfig fetches the data, caches its list and registers this object
 * as a listener, and onMultiDataChanged replaces the cache when new data is pushed. Callers always
 * get the first element of the cached list. When nothing usable is cached, a built-in JSON
 * fallback is parsed with fastjson instead.
 */
package com.norveza.platform.audio.cms;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.List;

/**
 * Only the first element of any delivered list is ever handed out; the rest of the list is kept
 * but not read.
 */
public class CmsTtsRoleLoader implements MultiDataConfigListener<CmsTtsRoleData> {

    /**
     * Becomes true after the first fetch and listener registration, so both happen once per
     * instance even when the fetch returned nothing.
     */
    private boolean loaded = false;
    /**
     * Written by getRoleConfig and onMultiDataChanged, and only ever with a non-empty list, so
     * once set it never becomes null or empty again.
     */
    private List<CmsTtsRoleData> cachedRoles;

    /**
     * The same key is used for the initial fetch and for the listener registration, so pushed
     * updates arrive for exactly the config that was read.
     */
    private static final String KEY_CONFIG = "cms_novel_tts_speaker_config";

    /**
     * Java class initialisation creates the single instance on first access to instance, and the
     * JVM serialises that initialisation.
     */
    static class InstanceHolder {
        static CmsTtsRoleLoader instance = new CmsTtsRoleLoader();
    }

    /**
     * Package-private, so code outside this package cannot construct a second loader;
     * SpeakerConfigHelper reaches the loader through InstanceHolder.instance.
     */
    CmsTtsRoleLoader() {
    }

    /**
     * Returns the first cached role config if there is one and it is not null; otherwise it parses
     * the fallback again on each call, so each fallback result is a new object, and it returns
     * null if that parse throws.
     */
    public CmsTtsRoleData getRoleConfig() {
        synchronized (this) {
            // The lock covers only the one-time fetch and registration; the cache check below runs
            // without it.
            if (!loaded) {
                CMSData<CmsTtsRoleData> cmsData = CMSService.getInstance().getMultiDataConfig(KEY_CONFIG, CmsTtsRoleData.class);
                // A null result, a null list or an empty list leaves cachedRoles unset, so this
                // call and later ones use the fallback until a listener push supplies data.
                if (cmsData != null && cmsData.getBizDataList() != null && !cmsData.getBizDataList().isEmpty()) {
                    cachedRoles = cmsData.getBizDataList();
                }
                // Registration happens even when the fetch found nothing, so a later push can
                // still fill the cache.
                CMSService.getInstance().addMultiDataConfigListener(KEY_CONFIG, true, this);
                loaded = true;
            }
        }

        // A list whose first element is null also falls through to the fallback.
        if (cachedRoles != null && cachedRoles.get(0) != null) {
            return cachedRoles.get(0);
        }
        
        // Stays null if parsing fails, and that null is what the method returns.
        CmsTtsRoleData downgradeData = null;
        try {
            // 降级配置，防止配置中心获取失败
            String downgrade = "{\"firstLevelPanel\":{\"title\":\"特色朗读\",\"speakerConfig\":[{\"voiceName\":\"侠客青叔\",\"voiceId\":\"x4_xiaoxi\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747103729898_4099352344_1188.png\",\"format\":\"mp3\"},{\"voiceName\":\"甜美少女\",\"voiceId\":\"x4_yezi\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747103786770_2088882880_6580.png\",\"format\":\"mp3\"},{\"voiceName\":\"高冷御姐\",\"voiceId\":\"x2_yiping\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747144957590_3590280897_5340.png\",\"format\":\"mp3\"},{\"voiceName\":\"亘古大叔\",\"modelName\":\"XUNFEI\",\"voiceId\":\"x2_xiaofeng\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747144987539_3101934291_6180.png\",\"format\":\"mp3\"},{\"voiceName\":\"乖巧男童\",\"voiceId\":\"x4_doudou\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747145014381_3277735695_5281.png\",\"format\":\"mp3\"},{\"voiceName\":\"粤语\",\"voiceId\":\"x4_CtnCn_XiaoMei_profnews\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747145096954_1748763252_5187.png\",\"format\":\"mp3\"},{\"voiceName\":\"东北话\",\"voiceId\":\"x4_xiaobei\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747145129312_2183240399_3447.png\",\"format\":\"mp3\"},{\"voiceName\":\"更多特色\",\"voiceId\":\"more\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"icon\":\"https://files.example/file/test/1747106554340_1195238588_6753.png\",\"format\":\"mp3\"}]},\"secondLevelPanelTop\":{\"title\":\"情感朗读\",\"speakerConfig\":[{\"voiceName\":\"亘古大叔\",\"voiceId\":\"x2_xiaofeng\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"侠客青叔\",\"voiceId\":\"x4_xiaoxi\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"温柔青叔\",\"modelName\":\"XUNFEI\",\"voiceId\":\"x4_qige\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"磁性大叔\",\"voiceId\":\"x4_mingge\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"甜美少女\",\"modelName\":\"XUNFEI\",\"voiceId\":\"x4_yezi\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"高冷御姐\",\"voiceId\":\"x2_yiping\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"温柔淑女\",\"voiceId\":\"x4_yifei\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"乖巧男童\",\"voiceId\":\"x4_doudou\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"老年男声\",\"voiceId\":\"x4_lingbosong\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"高冷男神\",\"voiceId\":\"x4_gaolengnanshen_talk\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"}]},\"secondLevelBottom\":{\"title\":\"方言朗读\",\"speakerConfig\":[{\"voiceName\":\"东北话\",\"voiceId\":\"x4_xiaobei\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"粤语\",\"voiceId\":\"x4_CtnCn_XiaoMei_profnews\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"上海话\",\"voiceId\":\"x3_ziling\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"四川话\",\"voiceId\":\"x2_xiaorong\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"陕西话\",\"voiceId\":\"x_xiaoying\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"湖北话\",\"voiceId\":\"x2_xiaowang\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"山东话\",\"voiceId\":\"x2_xiaodong\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"湖南话\",\"voiceId\":\"x2_xiaoqiang\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"河南话\",\"voiceId\":\"x2_xiaokun\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"内蒙话\",\"voiceId\":\"x2_xiaobao\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"苏州话\",\"voiceId\":\"x2_SuhCn_XiXi\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"合肥话\",\"voiceId\":\"x3_ziqin\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"},{\"voiceName\":\"台湾普通话\",\"voiceId\":\"x4_TwCn_ZiWen_assist\",\"modelName\":\"XUNFEI\",\"sampleRate\":\"16000\",\"format\":\"mp3\"}]}}";
            // Any exception from parsing is swallowed by the empty catch below.
            downgradeData = JSON.parseObject(downgrade, CmsTtsRoleData.class);
        } catch (Exception ignored) {
        }
        return downgradeData;
    }

    /**
     * A null or empty push is ignored and the previous roles stay in use. configName and
     * isCacheHit are not read.
     */
    @Override
    public void onMultiDataChanged(String configName, CMSMultiData<CmsTtsRoleData> data, boolean isCacheHit) {
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cachedRoles = data.getBizDataList();
        }
    }
}
