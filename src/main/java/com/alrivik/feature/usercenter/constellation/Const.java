package com.alrivik.feature.usercenter.constellation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cells of the constellation picker, one per constellation: its name ("name_cn"), date range
 * ("date") and icon ("icon").
 */
final class Const {
    static final List<Map<String, String>> CONSTELLATIONS;

    static {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ConstellationUtil.NAMES.size(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put("name_cn", ConstellationUtil.NAMES.get(i));
            item.put("date", ConstellationUtil.DATES.get(i));
            item.put("icon", ConstellationUtil.ICONS.get(i));
            list.add(item);
        }
        CONSTELLATIONS = Collections.unmodifiableList(list);
    }

    private Const() {
    }
}
