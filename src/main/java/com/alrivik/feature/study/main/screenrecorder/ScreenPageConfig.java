/*
 * Lists the page aspect choices. Each entry has a display title, an icon asset name and a ratio of
 * the first number over the second. ORIGIN carries -1 instead of a real ratio and takes its title
 * from a string resource, while the other entries use literal ratio text.
 */
package com.alrivik.feature.study.main.screenrecorder;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public enum ScreenPageConfig {


    /**
     * Enum constructor arguments are evaluated when the enum class initializes, so this string is
     * looked up once then and never re-read.
     */
    ORIGIN(ResourceUtil.getString(R.string.sk_origin), "screen_page_origin.png", -1),
    /**
     * For example, 4f / 3 is about 1.333, and 9f / 16 is 0.5625.
     */
    FOUR_BY_THREE("4:3", "screen_page_4_3.png", 4f / 3),
    THREE_BY_TWO("3:2", "screen_page_3_2.png", 3f / 2),
    SIXTEEN_BY_NINE("16:9", "screen_page_16_9.png", 16f / 9),
    ONE_BY_ONE("1:1", "screen_page_1_1.png", 1f / 1),
    THREE_BY_FOUR("3:4", "screen_page_3_4.png", 3f / 4),
    TWO_BY_THREE("2:3", "screen_page_2_3.png", 2f / 3),
    NINE_BY_SIXTEEN("9:16", "screen_page_9_16.png", 9f / 16),
    ;

    private final String mTitle;
    private final String mIconName;
    private final float mRatio;

    ScreenPageConfig(String title, String iconName, float ratio) {
        this.mTitle = title;
        this.mIconName = iconName;
        this.mRatio = ratio;
    }

    public String getIconName() {
        return mIconName;
    }

    public float getRatio() {
        return mRatio;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Each call returns a new mutable list in declaration order, so a caller can change its copy
     * without affecting others.
     */
    public static List<ScreenPageConfig> getAllPageConfigs() {
        ArrayList<ScreenPageConfig> arrayList = new ArrayList<>();
        arrayList.add(ORIGIN);
        arrayList.add(FOUR_BY_THREE);
        arrayList.add(THREE_BY_TWO);
        arrayList.add(SIXTEEN_BY_NINE);
        arrayList.add(ONE_BY_ONE);
        arrayList.add(THREE_BY_FOUR);
        arrayList.add(TWO_BY_THREE);
        arrayList.add(NINE_BY_SIXTEEN);
        return arrayList;
    }
}
