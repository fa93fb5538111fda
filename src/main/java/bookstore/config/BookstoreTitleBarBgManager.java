/*
 * Singleton that supplies the bookstore title bar background images and gradient colors from a CMS
 * multi-data config. The first getConfig call reads the config, keeps its first entry and
 * registers itself as a change listener; later CMS pushes replace that entry through
 * onMultiDataChanged. Each getter falls back to a built-in value while no config is held.
 */
package bookstore.config;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.readingcenter.novel.cms.BookstoreTitleBarBgConfigCmsData;

import weakref.CollectionUtils;
import util.StringUtils2;

public class BookstoreTitleBarBgManager implements MultiDataConfigListener<BookstoreTitleBarBgConfigCmsData> {
    /**
     * Volatile so a write from onMultiDataChanged, which takes no lock, is visible where getConfig
     * returns the field after leaving its lock.
     */
    private volatile BookstoreTitleBarBgConfigCmsData bgConfig;
    /**
     * Guarded by this; once true the config is never reread and the listener stays registered
     * once, even if the first read found no data.
     */
    private boolean loaded = false;

    public static BookstoreTitleBarBgManager getInstance() {
        return InstanceHolder.instance;
    }
    public String getAudioImage() {
        // 有线上数据用线上，无线上数据用线下
        BookstoreTitleBarBgConfigCmsData config = getConfig();
        if (config != null) {
            return config.audioImage;
        }
        // Used only while no config is held; a config whose audioImage is null returns null, not
        // this fallback.
        return "https://cdn.example/file/test/1747031180284_1464976945_1415_audio_tab_bg.png";
    }
    public BookstoreTitleBarBgConfigCmsData getConfig() {
        // 首次调用时读取配置并注册变更监听
        synchronized (this) {
            if (!loaded) {
                CMSData cmsData = CMSService.getInstance().getMultiDataConfig("cms_bookstore_navigation_bg_config", BookstoreTitleBarBgConfigCmsData.class);
                if (cmsData != null && !CollectionUtils.isEmpty(cmsData.getBizDataList())) {
                    bgConfig = (BookstoreTitleBarBgConfigCmsData) cmsData.getBizDataList().get(0);
                }

                CMSService.getInstance().addMultiDataConfigListener("cms_bookstore_navigation_bg_config", false, this);
                loaded = true;
            }
        }

        return bgConfig;
    }

    public String getGradientEndColor() {
        BookstoreTitleBarBgConfigCmsData config = getConfig();
        String gradient = config != null ? config.gradient : "";
        // The gradient is read as "start,end"; for "#FF000000,#FFFFFFFF" the end color is
        // "#FFFFFFFF", while a single value leaves the default end color.
        String[] list = StringUtils2.split(gradient, ",");
        if (list.length >= 2) {
            return list[1];
        }
        return "#FFFFFFFF"; // 默认结束色
    }

    public String getImage() {
        // 有线上数据用线上，无线上数据用线下
        BookstoreTitleBarBgConfigCmsData config = getConfig();
        if (config != null) {
            return config.image;
        }
        return "https://cdn.example/file/test/1746003937751_565944262_1537_bs_top_bg.png";
    }

    public String getGradientStartColor() {
        BookstoreTitleBarBgConfigCmsData config = getConfig();
        String gradient = config != null ? config.gradient : "";
        String[] list = StringUtils2.split(gradient, ",");
        // With a single entry such as "#FFAA0000", that value is the start color.
        if (list.length > 0) {
            return list[0];
        }
        return "#FFE2FAFF";
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<BookstoreTitleBarBgConfigCmsData> cmsMultiData, boolean b) {
        // A null or empty update is ignored and the previous config is kept.
        if (cmsMultiData != null && !CollectionUtils.isEmpty(cmsMultiData.getBizDataList())) {
            bgConfig = cmsMultiData.getBizDataList().get(0);
        }
    }

    private BookstoreTitleBarBgManager() {

    }

    private static class InstanceHolder {
        /**
         * Holder idiom: the instance is built when getInstance first touches this class.
         */
        static BookstoreTitleBarBgManager instance = new BookstoreTitleBarBgManager();
    }
}
