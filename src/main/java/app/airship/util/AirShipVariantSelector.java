/*
 * Chooses the AirShip link to show from the fatigue config by comparing the keys of the slide
 * variants with the display count.
 */
package app.airship.util;

import com.alrivik.feature.airship.model.cms.AirShipFatigueConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AirShipVariantSelector {
    // Picks the first entry whose key exceeds the display count, otherwise the default link.
    public static String selectVariant() {
        if (AirShipFatigueConfig.isNormalScene()) {
            Map<Integer, String> slideMap = AirShipFatigueConfig.getSlideItemMap();
            List<Map.Entry<Integer, String>> entryList = new ArrayList<>(slideMap.entrySet());
            // The size check keeps get(size - 1) from running on an empty map. Unless the last
            // entry's key exceeds the count, the default link is used. With keys 3, 5, 8 in
            // iteration order, count 4 returns the value for 5, and count 8 returns the default.
            if (slideMap.size() != 0 && entryList.get(entryList.size() - 1).getKey() > AirShipFatigueConfig.getDisplayCount()) {
                for (Map.Entry<Integer, String> entry : entryList) {
                    if (entry.getKey() > AirShipFatigueConfig.getDisplayCount()) {
                        return entry.getValue();
                    }
                }
            }
        }
        return AirShipFatigueConfig.getAirShipLink();
    }
}
