/*
 * Defines shared stat events for the navigation container page: one for its display, and two for
 * tab clicks and tab switches, which use the same tabs/tab arguments.
 */
package selnetix;

import app.camera.contract.StrUtil;
import app.camera.contract.StatEvent;

public class SelneTixEvents {
	public final static StatEvent containerDisplay = StatEvent.ofWithArg("Page_navi_container", "container_display", StrUtil.concat3("navi_container", "container", "display"), "navigation");
	public final static StatEvent tabClick = StatEvent.ofWithArg("Page_navi_container", "tab_click", StrUtil.concat3("navi_container", "tabs", "tab"), "navigation");
	public final static StatEvent tabSwitch = StatEvent.ofWithArg("Page_navi_container", "tab_switch", StrUtil.concat3("navi_container", "tabs", "tab"), "navigation");
}
