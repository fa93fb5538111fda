/*
 * Holds two ofBasic statistics events for the privacy setting page, one for the cookies option and
 * one for the do-not-track option. Each event name is the middle and last concat3 parts joined by
 * a hyphen, for example "privacy_setting-privacy_setting_cookies".
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for PrivacySetting.
 */
public class PrivacySettingStat {
    public static final StatEvent privacyCookies = ofBasic("Page_privacy_setting",
            "privacy_setting-privacy_setting_cookies", concat3("12525684", "privacy_setting", "privacy_setting_cookies"));
    public static final StatEvent privacyDoNotTrack = ofBasic("Page_privacy_setting",
            "privacy_setting-privacy_setting_donottrack", concat3("12525684", "privacy_setting", "privacy_setting_donottrack"));
}
