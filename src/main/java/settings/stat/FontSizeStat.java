/*
 * Holds one ofBasic statistics event for the font-size setting, built from a page name, an event
 * name and three concat3 parts.
 */
package settings.stat;

import static app.camera.contract.StatEvent.ofBasic;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for FontSize.
 */
public class FontSizeStat {
    public static final StatEvent fontSizeSet = ofBasic("Page_font_size", "font_size-set",
            concat3("9102241", "font_size", "set"));
}
