/*
 * Turns a FeatureInfo into a flat list of SpeakerInfo key/name pairs: first one entry per
 * AudioSpeakerInfo, then one per map in the TTS speaker list. The result is never null, keeps
 * input order and does not remove duplicate keys.
 */
package tts.audio;

import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.android.reader.bean.FeatureInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.SpeakerInfo;

/**
 * 说话人模型转换器
 */
public class SpeakerListBuilder {

    /**
     * 构建 SpeakerInfo 类型数据
     */
    public static List<SpeakerInfo> buildSpeakers(FeatureInfo featureInfo) {
        List<SpeakerInfo> speakerInfoList = new ArrayList<>();
        if (featureInfo == null) {
            // A null FeatureInfo gives an empty, mutable list rather than null.
            return speakerInfoList;
        }
        List<AudioSpeakerInfo> adapterSpeakerList = featureInfo.getSpeakerInfoList();
        List<Map<String, String>> ttsSpeakers = featureInfo.getTtsSpeaker();
        if (adapterSpeakerList != null && adapterSpeakerList.size() > 0) {
            for (AudioSpeakerInfo audioSpeakerInfo : adapterSpeakerList) {
                SpeakerInfo speakerInfo = new SpeakerInfo();
                speakerInfo.setKey(audioSpeakerInfo.getSpeakerKey());
                speakerInfo.setName(audioSpeakerInfo.getSpeakerName());
                speakerInfoList.add(speakerInfo);
            }
        }
        if (ttsSpeakers != null && ttsSpeakers.size() > 0) {
            for (Map<String, String> itemMap : ttsSpeakers) {
                Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    SpeakerInfo speakerInfo = new SpeakerInfo();
                    speakerInfo.setKey(entry.getKey());
                    speakerInfo.setName(entry.getValue());
                    speakerInfoList.add(speakerInfo);
                    // Only the first entry that each map's iterator yields is used, so a map
                    // {k1=n1, k2=n2} adds one speaker and an empty map adds none. Which entry
                    // comes first depends on the map's own ordering.
                    break;
                }
            }
        }
        return speakerInfoList;
    }
}
