/*
 * Maps a camera sub-tab id to a static detection type name, using a table filled once when the
 * class loads.
 */
package crop.jsapi;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;

public class DetectTypeMapper {
    private static Map<String, String> detectTypes = new HashMap<>();

    static {
        detectTypes.put(CameraSubTabID.WORD.getUniqueTabId(), "static_word_detect");
        detectTypes.put(CameraSubTabID.TABLE.getUniqueTabId(), "static_table_detect");
    }

    public static String resolveDetectType(String str) {
        String s = detectTypes.get(str);
        // Unknown or null ids, and any mapping that is empty, fall back to word detection.
        return StringUtils2.isEmpty(s) ? "static_word_detect" : s;
    }
}
