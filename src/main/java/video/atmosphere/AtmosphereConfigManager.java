/*
 * Loads the video player atmosphere config from CMS on a background thread and keeps it in a
 * lazily created singleton. getConfig asks for a load whenever nothing is stored, and each such
 * call posts its own task. It then returns the current value, which stays null until a posted task
 * finishes.
 */
package video.atmosphere;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.video.atmosphere.AtmosphereConfigData;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

public class AtmosphereConfigManager {

    private static class InstanceHolder {
        private static final AtmosphereConfigManager INSTANCE = new AtmosphereConfigManager();

        static AtmosphereConfigManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static AtmosphereConfigManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * volatile so that a value written by the background task is seen by the threads calling
     * getConfig.
     */
    private volatile AtmosphereConfigData atmosphereConfig;

    public void loadConfig() {
        if (atmosphereConfig == null) {
            ThreadManager.post(ThreadManager.THREAD_NORMAL, () -> {
                CMSMultiData<AtmosphereConfigData> atmosphereMultiData = CMSService.getInstance().getMultiDataConfig("video_player_atmosphere_config", AtmosphereConfigData.class);
                if (atmosphereMultiData != null && atmosphereMultiData.getBizDataList().size() > 0) {
                    String imagePackPath = atmosphereMultiData.getImagePackSavePath();
                    // Only the first entry is used; its seekbar_thumb_path is the image pack
                    // directory joined with the seekbar_thumb file name.
                    AtmosphereConfigData config = atmosphereMultiData.getBizDataList().get(0);
                    config.seekbar_thumb_path = imagePackPath + File.separator + config.seekbar_thumb;
                    atmosphereConfig = config;
                }
            });
        }
    }

    public AtmosphereConfigData getConfig() {
        loadConfig();
        return atmosphereConfig;
    }
}
