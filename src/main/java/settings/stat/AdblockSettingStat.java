/*
 * Holds one statistics event for the adblock setting button. It is created by ofBasic from a page
 * name, an event name and a three-part concat3 value.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for AdblockSetting.
 */
public class AdblockSettingStat {
    public static final StatEvent adblockSetting = ofBasic("Page_adblock_setting", "adblock-set",
            concat3("12525683", "adblock_setting", "adblockbutton"));
}
