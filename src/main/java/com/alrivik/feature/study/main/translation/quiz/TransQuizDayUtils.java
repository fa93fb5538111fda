/*
 * Tracks on which day the translation quiz guide was last shown and last closed, using persisted
 * setting flags. Days are compared as strings built from the date_format resource, so two times
 * count as the same day only when they format to the exact same text. shouldShowQuizGuide combines
 * a remote config switch with the last close day, while saveShowDay and isShownToday work on the
 * last show day.
 */
package com.alrivik.feature.study.main.translation.quiz;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import util.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TransQuizDayUtils {
    /**
     * When InstrumentAPI.support reports a handler for a method's key, that method returns or acts
     * through surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Formats the device's current time with the default locale; how fine a "day" is depends on
     * the resource pattern.
     */
    private static String getCurrentDay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[0]);
        }
        String format = ResourceUtil.getString(R.string.date_format);
        return new SimpleDateFormat(format).format(Calendar.getInstance().getTime());
    }

    public static void saveCloseDay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[0]);
            return;
        }
        SettingFlags.setStringValue("last_close_trans_quiz_tab_day", getCurrentDay());
    }

    public static void saveShowDay() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[0]);
            return;
        }
        String currentDay = getCurrentDay();
        String lastShowDay = SettingFlags.getStringValue("last_show_trans_quiz_tab_day", "");
        // The write is skipped when the stored day already matches, so repeated calls on one day
        // store once.
        if (!StringUtils2.isEqual(currentDay, lastShowDay)) {
            SettingFlags.setStringValue("last_show_trans_quiz_tab_day", currentDay);
        }
    }

    public static boolean shouldShowQuizGuide() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Boolean) surgeon.surgeon$dispatch("1", new Object[0])).booleanValue();
        }
        // The remote value defaults to "1"; any other value turns the guide off regardless of
        // stored days.
        String showFlag = CMSService.getInstance().getParamConfig("cms_trans_show_quiz_guide", "1");
        if (!StringUtils2.isEqual(showFlag, "1")) {
            return false;
        }
        String currentDay = getCurrentDay();
        String lastCloseDay = SettingFlags.getStringValue("last_close_trans_quiz_tab_day", "");
        // The guide stays hidden for the rest of the day on which saveCloseDay last ran and
        // returns once the formatted day changes.
        return !StringUtils2.isEqual(currentDay, lastCloseDay);
    }

    public static boolean isShownToday() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Boolean) surgeon.surgeon$dispatch("2", new Object[0])).booleanValue();
        }
        String currentday = getCurrentDay();
        String date = SettingFlags.getStringValue("last_show_trans_quiz_tab_day", "");
        return StringUtils2.isEqual(currentday, date);
    }
}
