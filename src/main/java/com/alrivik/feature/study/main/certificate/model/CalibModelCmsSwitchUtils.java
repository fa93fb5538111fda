/*
 * Answers questions about the function switches returned by CalibModelCmsSwitch.getList(),
 * matching entries by their function string. Each method fetches the list again on every call, so
 * results follow the current list. When the list is null or empty, the methods fall back to fixed
 * behaviour: only "pose" and "gaza" count as present, names and upload keys are null, and the
 * count is zero. isComplete walks a fixed order of function names and uses hasFunction to see
 * whether any name after the given one is still present.
 */
package com.alrivik.feature.study.main.certificate.model;

import java.util.Arrays;
import java.util.List;

import util.StringUtils;

public class CalibModelCmsSwitchUtils {
    public static boolean hasFunction(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        // A non-empty list is the only source, so "pose" and "gaza" count only if the list
        // contains them.
        if (list != null && !list.isEmpty()) {
            for (CalibModelCmsSwitch calibModelCmsSwitch : list) {
                if (StringUtils.equals(calibModelCmsSwitch.function, function)) {
                    return true;
                }
            }
            return false;
        }
        return StringUtils.equals(function, "pose") || StringUtils.equals(function, "gaza");
    }

    public static String findDisplayName(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        // The first matching entry wins when several share a function string.
        for (CalibModelCmsSwitch calibModelCmsSwitch : list) {
            if (StringUtils.equals(calibModelCmsSwitch.function, function)) {
                return calibModelCmsSwitch.displayName;
            }
        }
        return null;
    }

    public static String findUploadKey(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (CalibModelCmsSwitch calibModelCmsSwitch : list) {
            if (StringUtils.equals(calibModelCmsSwitch.function, function)) {
                return calibModelCmsSwitch.uploadKey;
            }
        }
        return null;
    }

    public static int getCount() {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        // An empty list also yields zero through size().
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns false if any function after the given one in the fixed order is still enabled.
     */
    public static boolean isComplete(String function) {
        List<CalibModelCmsSwitch> list = CalibModelCmsSwitch.getList();
        if (list == null || list.isEmpty()) {
            // With no list, only "gaza" is treated as complete.
            return StringUtils.equals("gaza", function);
        }
        // Set once the given function is reached in the fixed order; a function not in that order
        // never sets it, so the method returns true.
        boolean gaza = false;
        List<String> specFunctions = Arrays.asList("pose", "emo", "gaza", "qualification", "head");
        for (String specFunction : specFunctions) {
            if (gaza) {
                if (hasFunction(specFunction)) {
                    return false;
                }
                continue;
            }
            // Example: for "emo" with a list of pose, emo and qualification, the flag is set at
            // "emo", "gaza" is absent, then "qualification" is found, so the result is false.
            if (StringUtils.equals(function, specFunction)) {
                gaza = true;
            }
        }
        return true;
    }
}
