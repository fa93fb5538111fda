/*
 * Reads the first entry of the "airship_fatigue_config" CMS data set and turns its fields into
 * simple getters, each with a fallback when the config is missing. Every getter calls
 * getFatigueData again, so it sees the latest CMS data. isFatigued combines two checks: an age
 * limit measured from install time, and a per-day display quota kept in preferences. It also
 * writes to preferences, resetting the stored daily count to 0 when the stored timestamp is absent
 * or falls on an earlier calendar day. getSlideItemMap turns the slide entries into a map ordered
 * by SlideIntervalComparator.
 */
package com.alrivik.feature.airship.model.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import appstatus.AppStatusHelper;
import fv2.PreferenceStore;

public class AirShipFatigueConfig {

    // 获取airship 链接
    public static String getAirShipLink() {
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            // A null or empty link falls through to "", so callers never receive null from this
            // getter.
            if (!TextUtils.isEmpty(data.airship_link)) {
                return data.airship_link;
            }
        }
        return "";
    }

    // 获取容器类型
    public static String getContainerType() {
        String ret = "airship";//默认是容器模式
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            // Once any config exists, the "airship" default is dropped and the CMS field is
            // returned exactly as delivered.
            ret = data.container_type;
        }
        return ret;
    }

    private static AirShipFatigueCmsData getFatigueData() {
        CMSData<AirShipFatigueCmsData> airShipFatigueCmsData = CMSService.getInstance().getDataConfig("airship_fatigue_config", AirShipFatigueCmsData.class);
        // Returns null when there is no config, no biz list, or an empty list.
        if (airShipFatigueCmsData == null || airShipFatigueCmsData.getBizDataList() == null || airShipFatigueCmsData.getBizDataList().size() == 0) {
            return null;
        }
        // Only the first entry is used; any later entries in the list are ignored.
        return airShipFatigueCmsData.getBizDataList().get(0);
    }

    //获取已展示次数
    public static int getDisplayCount() {
        return PreferenceStore.getInt("A21B5399EE37E933", 0);
    }

    //获取滑动tab配置
    public static Map<Integer, String> getSlideItemMap() {
        Map<Integer, String> map = new HashMap<>();
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            AirShipFatigueCmsData.SlideItem[] slideItems = data.slide_items;
            if (slideItems != null) {
                for (AirShipFatigueCmsData.SlideItem slideItem : slideItems) {
                    // Entries with the same interval overwrite each other, so the last slide item
                    // for an interval wins.
                    map.put(slideItem.interval, slideItem.airship_link);
                }
                if (map.size() > 0) {
                    // The returned TreeMap iterates in SlideIntervalComparator order; an empty
                    // result is returned as the plain HashMap.
                    return sortMapByKey(map);
                }
            }
        }
        return map;
    }

    private static Map<Integer, String> sortMapByKey(Map<Integer, String> map) {
        if (map.isEmpty()) {
            return new HashMap<>();
        }
        Map<Integer, String> sortMap = new TreeMap<>(new SlideIntervalComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    // 是否是卡通形象开关
    public static boolean isCartoonScene() {
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            // equals is called on the literal, so a null scene_switch gives false. The cartoon,
            // normal and novel checks cannot be true together because each matches one fixed
            // string.
            return "cartoon".equals(data.scene_switch);
        }
        return false;
    }

    // 是否是正常形象开关
    public static boolean isNormalScene() {
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            return "normal".equals(data.scene_switch);
        }
        return false;
    }

    // 是不是已经疲劳，不能进行展示
    public static boolean isFatigued() {
        AirShipFatigueCmsData data = getFatigueData();
        //cms默认值有30000天的，在这就不判断日疲劳
        if (data != null && data.end_days < 30000) {
            // Install time is parsed as a millisecond timestamp string. A missing or unparseable
            // value counts as fatigued, so the airship is hidden rather than shown.
            String time = AppStatusHelper.getInstallTime();
            try {
                if (TextUtils.isEmpty(time)) {
                    return true;
                }
                long timeLong = Long.parseLong(time);
                // Example: end_days 7 gives 7 × 86400000 = 604800000 ms, so an install 8 days old
                // is fatigued. The long literal makes the product a long, so large day counts
                // cannot overflow int.
                if (System.currentTimeMillis() - timeLong >= data.end_days * 86400000L) {
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
        }

        long pre_time = PreferenceStore.getLong("C98595B0BB953F60", 0L);
        if (pre_time != 0) {
            // Both instants are formatted as yyyyMMdd in the default time zone and compared as
            // integers. Year, month and day appear in descending order, so any later calendar day
            // yields a larger number and resets the daily count.
            DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String preTimeString = formatter.format(new Date(pre_time));
            String currentString = formatter.format(new Date());
            if (!TextUtils.isEmpty(preTimeString) && !TextUtils.isEmpty(currentString)) {
                if (Integer.valueOf(preTimeString) < Integer.valueOf(currentString)) {
                    PreferenceStore.putInt("ADACD2D28A786F0C", 0);
                }
            }
        }
        // With no stored timestamp the count is reset as well, so the quota check below starts
        // from zero.
        if (pre_time == 0) {
            PreferenceStore.putInt("ADACD2D28A786F0C", 0);
        }

        AirShipFatigueCmsData lastestdata = getFatigueData();
        //cms默认值有30000天的，在这就不判断日疲劳
        if (lastestdata != null && lastestdata.quota_day < 30000) {
            int todayCount = PreferenceStore.getInt("ADACD2D28A786F0C", 0);
            // Example: quota_day 3 with a stored count of 3 is fatigued, while a count of 2 is
            // not. A quota of 0 makes every call fatigued.
            if (todayCount >= lastestdata.quota_day) {
                return true;
            }
        }
        return false;
    }

    public static boolean isModeSwitchOn() {
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            // mode_switch is returned directly; without any config the mode is treated as off.
            return data.mode_switch;
        }
        return false;
    }

    // 是否是小说形象开关
    public static boolean isNovelScene() {
        AirShipFatigueCmsData data = getFatigueData();
        if (data != null) {
            return "novel".equals(data.scene_switch);
        }
        return false;
    }
}
