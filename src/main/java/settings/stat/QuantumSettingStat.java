package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat for quantum page.
 */
public class QuantumSettingStat {
    // (click, button)
    public static final StatEvent buttonClick = ofWithArg("Page_set_quantum", "button_click",
            concat3("set_quantum", "button", "mode_button"), "setting");
}
