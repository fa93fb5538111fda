/*
 * Lazily loads the video player atmosphere config from CMS on a background thread and caches it in
 * a volatile field. getConfig starts a load whenever nothing is cached yet and returns the current
 * value at once. Early calls therefore get null until the task finishes. A null or empty fetch
 * leaves the field null, so the next call tries again.
 */
package app.video.atmosphere;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.atmosphere.AtmosphereConfigData;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public class AtmosphereConfigHolder {

    /**
     * Volatile so that the value written by the background task is seen by threads calling
     * getConfig.
     */
    private volatile AtmosphereConfigData config;

    /**
     * The holder class is loaded, and the instance built, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final AtmosphereConfigHolder instance = new AtmosphereConfigHolder();

        static AtmosphereConfigHolder get() {
            return instance;
        }
    }

    public static AtmosphereConfigHolder getInstance() {
        return SingletonHolder.get();
    }

    public void loadConfig() {
        // Each call made while config is still null posts another load task.
        if (this.config == null) {
            ThreadManager.execute(3, new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    CMSMultiData multiDataConfig = CMSService.getInstance().getMultiDataConfig("video_player_atmosphere_config", AtmosphereConfigData.class);
                    // Only the first entry of the biz data list is used.
                    if (multiDataConfig == null || multiDataConfig.getBizDataList().size() <= 0) {
                        return;
                    }
                    String imagePackSavePath = multiDataConfig.getImagePackSavePath();
                    AtmosphereConfigData loaded = (AtmosphereConfigData) multiDataConfig.getBizDataList().get(0);
                    // Example: save path /data/pack and seekbar_thumb thumb.png give
                    // /data/pack/thumb.png where the separator is '/'.
                    loaded.seekbar_thumb_path = imagePackSavePath + File.separator + loaded.seekbar_thumb;
                    // The path is filled in before the object is published, so readers never see
                    // it without seekbar_thumb_path.
                    AtmosphereConfigHolder.this.config = loaded;
                }
            });
        }
    }

    public AtmosphereConfigData getConfig() {
        loadConfig();
        return this.config;
    }
}
