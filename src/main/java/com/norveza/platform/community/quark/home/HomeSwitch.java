package com.norveza.platform.community.quark.home;

import cms.CmsConfig;

/**
 * The community home's switches, served by the CMS: the new home (category/channel feeds with
 * circles and the function list), circles on posts, whether a post must pick a circle, and the
 * function list's expand entry.
 */
public final class HomeSwitch {

    private static final String KEY_HOME = "community_home_switch";
    private static final String KEY_CIRCLE = "community_circle_switch";
    private static final String KEY_CIRCLE_ENFORCED = "community_circle_enforced";
    private static final String KEY_FUNCTION_LIST = "community_function_list_switch";

    private HomeSwitch() {
    }

    /** Whether the community home with its categories, channels and circles is on. */
    public static boolean isEnabled() {
        return CmsConfig.getBoolean(KEY_HOME, true);
    }

    /** Whether posts show their circle. */
    public static boolean isCircleEnabled() {
        return isEnabled() && CmsConfig.getBoolean(KEY_CIRCLE, true);
    }

    /** Whether a new post must pick a circle. */
    public static boolean isCircleEnforced() {
        return isCircleEnabled() && CmsConfig.getBoolean(KEY_CIRCLE_ENFORCED, false);
    }

    /** Whether the home's tab bar offers the function list. */
    public static boolean isEnableFunctionList() {
        return isEnabled() && CmsConfig.getBoolean(KEY_FUNCTION_LIST, true);
    }
}
