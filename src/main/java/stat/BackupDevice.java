package stat;

import app.camera.contract.StrUtil;

/**
 * The home page's toolbar menu guide: the event of its buttons (the "button" parameter says which).
 */
public final class BackupDevice {
    public static final StatEvent fetcher = StatEvent.ofWithArg("Page_home_default",
            "toolbar_menu_guide_click", StrUtil.concat3("8937521", "toolbar", "menu_guide"), "menu_guide");

    private BackupDevice() {
    }
}
