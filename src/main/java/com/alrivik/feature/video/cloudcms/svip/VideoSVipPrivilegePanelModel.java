package com.alrivik.feature.video.cloudcms.svip;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The images and switch of the SVIP privilege panel of the player, read from the cloud config
 * "video_svip_privilege_panel_config". Image names in the config are files of the config's image
 * pack; the getters return their paths.
 */
public final class VideoSVipPrivilegePanelModel {

    private static final String CONFIG_KEY = "video_svip_privilege_panel_config";

    /** One entry of the config. */
    public static class PanelData {
        /** "1" when the intro images show. */
        public String introEnable;
        public List<String> introImages;
        public String svipPlusIntroImage;
        public String upgradeGuideImage;

        public PanelData() {
        }
    }

    private static final VideoSVipPrivilegePanelModel INSTANCE = new VideoSVipPrivilegePanelModel();

    private PanelData data;
    private String imagePackPath;

    private VideoSVipPrivilegePanelModel() {
    }

    public static VideoSVipPrivilegePanelModel getInstance() {
        return INSTANCE;
    }

    /** The first config entry, loaded once it is there. */
    private synchronized PanelData load() {
        if (data == null) {
            CMSMultiData<PanelData> multiData = CMSService.getInstance().getMultiDataConfig(CONFIG_KEY, PanelData.class);
            if (multiData != null && multiData.getBizDataList() != null && !multiData.getBizDataList().isEmpty()) {
                data = multiData.getBizDataList().get(0);
                imagePackPath = multiData.getImagePackSavePath();
            }
        }
        return data;
    }

    private String pathOf(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        return imagePackPath == null ? name : imagePackPath + File.separator + name;
    }

    public boolean isIntroEnabled() {
        PanelData d = load();
        return d != null && "1".equals(d.introEnable);
    }

    /** The paths of the intro images, in order; empty without config. */
    public List<String> getIntroImages() {
        PanelData d = load();
        if (d == null || d.introImages == null) {
            return Collections.emptyList();
        }
        List<String> paths = new ArrayList<>();
        for (String name : d.introImages) {
            String path = pathOf(name);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    public String getSVipPlusIntroImage() {
        PanelData d = load();
        return d == null ? null : pathOf(d.svipPlusIntroImage);
    }

    public String getUpgradeGuideImage() {
        PanelData d = load();
        return d == null ? null : pathOf(d.upgradeGuideImage);
    }
}
