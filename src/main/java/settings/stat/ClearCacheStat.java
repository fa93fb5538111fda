/*
 * Holds two ofBasic statistics events for the clear-cache page: one for the setting entry and one
 * for clearing downloads. Both use the same page name and the same first two concat3 parts.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for ClearCacheSetting.
 */
public class ClearCacheStat {
    public static final StatEvent clearCacheSet = ofBasic("Page_clear_cache", "clear_cache-set",
            concat3("9102121", "clear_cache", "set"));
    public static final StatEvent clearDownload = ofBasic("Page_clear_cache", "clear_download",
            concat3("9102121", "clear_cache", "clear_download"));
}
