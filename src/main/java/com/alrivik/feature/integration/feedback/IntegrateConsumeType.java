package com.alrivik.feature.integration.feedback;

/**
 * The consume behaviours reported for operated content (a resource shown, clicked or closed; the
 * airship shown), each with the name it is reported under.
 */
public enum IntegrateConsumeType {
    QUARK_AIRSHIP_DISPLAY("quark_airship_display"),
    COMMON_RES_DISPLAY("common_res_display"),
    COMMON_RES_CLICK("common_res_click"),
    COMMON_RES_CLOSE("common_res_close");

    private final String desc;

    IntegrateConsumeType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
