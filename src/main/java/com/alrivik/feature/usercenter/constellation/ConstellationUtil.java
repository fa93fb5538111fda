package com.alrivik.feature.usercenter.constellation;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * The twelve constellations in calendar order from Aries, with their date ranges, and the one
 * today's date falls in, which the picker offers when the user has picked none.
 */
final class ConstellationUtil {
    static final List<String> NAMES = Arrays.asList(
            "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座");

    static final List<String> DATES = Arrays.asList(
            "3.21-4.19", "4.20-5.20", "5.21-6.21", "6.22-7.22", "7.23-8.22", "8.23-9.22",
            "9.23-10.23", "10.24-11.22", "11.23-12.21", "12.22-1.19", "1.20-2.18", "2.19-3.20");

    static final List<String> ICONS = Arrays.asList(
            "constellation_aries.png", "constellation_taurus.png", "constellation_gemini.png",
            "constellation_cancer.png", "constellation_leo.png", "constellation_virgo.png",
            "constellation_libra.png", "constellation_scorpio.png", "constellation_sagittarius.png",
            "constellation_capricorn.png", "constellation_aquarius.png", "constellation_pisces.png");

    /** Month and day on which each constellation starts, in the order of {@link #NAMES}. */
    private static final int[][] STARTS = {
            {3, 21}, {4, 20}, {5, 21}, {6, 22}, {7, 23}, {8, 23},
            {9, 23}, {10, 24}, {11, 23}, {12, 22}, {1, 20}, {2, 19}};

    private ConstellationUtil() {
    }

    /** The constellation of today's date, as "constellation_name" and "constellation_date". */
    static HashMap<String, String> getDefaultInfo() {
        Calendar calendar = Calendar.getInstance();
        int index = indexOf(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        HashMap<String, String> info = new HashMap<>();
        info.put("constellation_name", NAMES.get(index));
        info.put("constellation_date", DATES.get(index));
        return info;
    }

    /** The index of the constellation whose start is the latest one not after the date. */
    static int indexOf(int month, int day) {
        int key = month * 100 + day;
        int found = 9;
        int foundKey = -1;
        for (int i = 0; i < STARTS.length; i++) {
            int startKey = STARTS[i][0] * 100 + STARTS[i][1];
            if (startKey <= key && startKey > foundKey) {
                found = i;
                foundKey = startKey;
            }
        }
        return found;
    }
}
