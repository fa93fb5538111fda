package com.alrivik.feature.video.cloudcms.sold;

/**
 * The cloud config of the membership sale shown on the player (pause patch, privilege panel).
 * Filled from the config's JSON.
 */
public class SoldConfigData {

    public SoldConfigData() {
    }

    /** The texts of one sale case (new user, expired, monthly ...): title, subtitle and badge label. */
    public static class CommonData {
        public String title;
        public String subtitle;
        public String label;

        public CommonData() {
        }
    }
}
