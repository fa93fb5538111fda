package com.norveza.platform.audio.cms;


import java.util.List;

/**
 * The CMS speaker configuration of the listen panels ("cms_novel_tts_speaker_config"): the
 * speakers of the first-level panel and of the two second-level panels, and the version values
 * that force a switch from the XUNFEI and offline speakers to the default one.
 */
public class CmsTtsRoleData {

    public PanelSpeakerConfig firstLevelPanel;
    public PanelSpeakerConfig secondLevelPanelTop;
    public PanelSpeakerConfig secondLevelBottom;
    public String switchXFToDefault;
    public String switchOfflineToDefault;

    /**
     * One panel: its title and its speakers in display order.
     */
    public static class PanelSpeakerConfig {
        public String title;
        public List<SpeakerConfig> speakerConfigs;
    }

    /**
     * One speaker of a panel.
     */
    public static class SpeakerConfig {
        public String voiceName;
        public String voiceId;
        public String modelName;
        public String sampleRate;
        public String icon;
        public String format;
    }
}
