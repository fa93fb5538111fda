/*
 * Maps color names, in Chinese or English, to fixed ARGB ints, and maps Chinese names to English
 * keys. parseColorList splits a "、"-separated list and sends each entry through parseColor, which
 * falls back to white for any name it does not know. Each method first checks whether
 * InstrumentAPI.support accepts $surgeonFlag for that method's key; if so, it passes its arguments
 * to that object's dispatch and returns that result instead of running its own body.
 */
package com.alrivik.feature.study.main.certificate.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.List;

public class ColorUtil {
    private static transient ISurgeon $surgeonFlag;
    public static final int WHITE = Color.parseColor("#FFFFFF");
    public static final int RED = Color.parseColor("#FF0000");
    public static final int GREY = Color.parseColor("#FFCCD0DC");
    public static final int BLUE = Color.parseColor("#FF438EDB");
    public static final int LIGHT_BLUE = Color.parseColor("#FF28BEF7");

    public static int parseColor(String displayName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{displayName})).intValue();
        }
        // Trimming lets list entries with spaces around the separator still match. Otherwise
        // matching is exact and case-sensitive, so "Blue" yields WHITE.
        String trimmedName = displayName.trim();
        // unknown names fall back to white
        int i = WHITE;
        if (TextUtils.equals("蓝色", trimmedName) || TextUtils.equals("blue", trimmedName)) {
            i = BLUE;
        } else if (TextUtils.equals("红色", trimmedName) || TextUtils.equals("red", trimmedName)) {
            i = RED;
        } else if (TextUtils.equals("白色", trimmedName) || TextUtils.equals("white", trimmedName)) {
            i = WHITE;
        } else if (TextUtils.equals("灰色", trimmedName) || TextUtils.equals("grey", trimmedName) || TextUtils.equals("gray", trimmedName)) {
            i = GREY;
        } else if (TextUtils.equals("浅蓝色", trimmedName) || TextUtils.equals("light_blue", trimmedName)) {
            i = LIGHT_BLUE;
        }
        return i;
    }

    public static List<Integer> parseColorList(String displayNameList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (List) surgeon.surgeon$dispatch("3", new Object[]{displayNameList});
        }
        List<Integer> list = new ArrayList<>();
        // Null and "" both give an empty, mutable list rather than a single WHITE entry.
        if (TextUtils.isEmpty(displayNameList)) {
            return list;
        }
        // Example: "灰色、白色" gives [GREY, WHITE]. String.split drops trailing empty pieces, but an
        // empty entry between two separators is still trimmed to "" and becomes WHITE.
        String[] colorNames = displayNameList.split("、");
        for (String displayName : colorNames) {
            list.add(Integer.valueOf(parseColor(displayName)));
        }
        return list;
    }

    public static String toColorName(String displayName) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{displayName});
        }
        // No trimming happens here, unlike in parseColor. English names and anything unmapped come
        // back unchanged, so "blue" returns "blue".
        if (TextUtils.equals("蓝色", displayName)) {
            return "blue";
        }
        if (TextUtils.equals("红色", displayName)) {
            return "red";
        }
        if (TextUtils.equals("白色", displayName)) {
            return "white";
        }
        if (TextUtils.equals("灰色", displayName)) {
            return "grey";
        }
        if (TextUtils.equals("浅蓝色", displayName)) {
            return "light_blue";
        }
        return displayName;
    }
}
