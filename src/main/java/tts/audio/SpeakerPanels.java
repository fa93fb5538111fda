/*
 * Builds and caches, in static lists, the speakers shown on a first panel and on the top and
 * bottom halves of a second panel, using panel configs read through SpeakerConfigHelper.
 * allSpeakers holds each distinct speaker once. A voiceId seen on an earlier panel reuses that
 * same object, and its panel value is set by whichever panel sees it last. Once allSpeakers is
 * non-empty, later calls return a copy of it without reading the configs again.
 */
package tts.audio;

import android.text.TextUtils;

import com.norveza.platform.audio.cms.CmsTtsRoleData;
import com.norveza.platform.audio.cms.SpeakerConfigHelper;

import java.util.ArrayList;
import java.util.List;

import filter.ModelFilter;
import model.SpeakerInfo;

/**
 * 播音员面板
 */
public class SpeakerPanels {

    public static final int TYPE_NONE = 0;

    /**
     * 第一个面板的播音员
     */
    private static final List<SpeakerInfo> firstPanelSpeakers = new ArrayList<>();

    /**
     * 第二个面板的上面说话人
     */
    private static final List<SpeakerInfo> secondPanelTop = new ArrayList<>();

    /**
     * 第二个面板的下面说话人
     */
    private static final List<SpeakerInfo> secondPanelBottom = new ArrayList<>();

    /**
     * 所有配置的说话人
     */
    private static final List<SpeakerInfo> allSpeakers = new ArrayList<>();

    public static SpeakerInfo createSpeaker(String key, String name, String icon, int panel,
                                            String modelName, String sampleRate, String format) {
        SpeakerInfo speaker = new SpeakerInfo();
        speaker.setKey(key);
        speaker.setName(name);
        speaker.setIcon(icon);
        speaker.setPanel(panel);
        speaker.setModelName(modelName);
        speaker.setSampleRate(sampleRate);
        return speaker;
    }

    /**
     * 获取所有配置的说话人
     */
    public static List<SpeakerInfo> getSpeakerPanels() {
        // The cache test is emptiness, so a build that yields no speakers runs again on the next
        // call. The copy stops callers from changing the cached list, though its elements are the
        // shared objects.
        if (!allSpeakers.isEmpty()) {
            return new ArrayList<>(allSpeakers);
        }
        allSpeakers.clear();
        firstPanelSpeakers.clear();
        secondPanelTop.clear();
        secondPanelBottom.clear();
        List<CmsTtsRoleData.SpeakerConfig> speakers1 = SpeakerConfigHelper.getPanelSpeakers("firstPanel");
        if (speakers1 != null && !speakers1.isEmpty()) {
            for (CmsTtsRoleData.SpeakerConfig config : speakers1) {
                // Caps the first panel at eight entries. With more than eight configs, once seven
                // entries are in, the list's last config is added as the eighth and the loop
                // stops, so ten unfiltered configs give items 0 to 6 and 9. That last config skips
                // the model filter and is not put in allSpeakers.
                if (speakers1.size() > 8 && firstPanelSpeakers.size() == 7) {
                    CmsTtsRoleData.SpeakerConfig lastConfig = speakers1.get(speakers1.size() - 1);
                    firstPanelSpeakers.add(createSpeaker(lastConfig.voiceId, lastConfig.voiceName, lastConfig.icon,
                            0, lastConfig.modelName, lastConfig.sampleRate, lastConfig.format));
                    break;
                }
                // Filtered configs are skipped before they add anything, so they do not count
                // toward the seven.
                if (ModelFilter.isExcluded(config.modelName)) {
                    continue;
                }
                // The "more" entry goes only to the first panel and never into allSpeakers, but it
                // still counts toward the seven.
                if (TextUtils.equals(config.voiceId, "more")) {
                    firstPanelSpeakers.add(createSpeaker(config.voiceId, config.voiceName, config.icon,
                            0, config.modelName, config.sampleRate, config.format));
                } else {
                    SpeakerInfo speaker = createSpeaker(config.voiceId, config.voiceName, config.icon,
                            0, config.modelName, config.sampleRate, config.format);
                    allSpeakers.add(speaker);
                    firstPanelSpeakers.add(speaker);
                }
            }
        }

        List<CmsTtsRoleData.SpeakerConfig> speakers2 = SpeakerConfigHelper.getPanelSpeakers("secondPanelTop");
        if (speakers2 != null && !speakers2.isEmpty()) {
            for (CmsTtsRoleData.SpeakerConfig config : speakers2) {
                if (ModelFilter.isExcluded(config.modelName)) {
                    continue;
                }
                // Reusing the first panel's object means the setPanel below also changes that
                // speaker's panel inside allSpeakers.
                SpeakerInfo speaker = findSpeakerById(config.voiceId);
                if (speaker == null) {
                    speaker = createSpeaker(config.voiceId, config.voiceName, config.icon,
                            1, config.modelName, config.sampleRate, config.format);
                    allSpeakers.add(speaker);
                }
                speaker.setPanel(1);
                SpeakerPanels.secondPanelTop.add(speaker);
            }
        }

        List<CmsTtsRoleData.SpeakerConfig> speakers3 = SpeakerConfigHelper.getPanelSpeakers("secondPanelBottom");
        if (speakers3 != null && !speakers3.isEmpty()) {
            for (CmsTtsRoleData.SpeakerConfig config : speakers3) {
                if (ModelFilter.isExcluded(config.modelName)) {
                    continue;
                }
                SpeakerInfo speaker = findSpeakerById(config.voiceId);
                if (speaker == null) {
                    speaker = createSpeaker(config.voiceId, config.voiceName, config.icon,
                            1, config.modelName, config.sampleRate, config.format);
                    allSpeakers.add(speaker);
                }
                // A bottom-half speaker is created with panel 1 but always ends up with panel 2.
                speaker.setPanel(2);
                SpeakerPanels.secondPanelBottom.add(speaker);
            }
        }
        return new ArrayList<>(allSpeakers);
    }

    private static SpeakerInfo findSpeakerById(String voiceId) {
        // Empty voiceIds never match, so each such config creates its own speaker.
        if (TextUtils.isEmpty(voiceId) || allSpeakers.isEmpty()) {
            return null;
        }
        for (SpeakerInfo speakerInfo : allSpeakers) {
            if (TextUtils.equals(speakerInfo.getKey(), voiceId)) {
                return speakerInfo;
            }
        }
        return null;
    }
}
