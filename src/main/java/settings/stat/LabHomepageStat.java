package settings.stat;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Stat file for LabHomepage.
 */
public class LabHomepageStat {

    // (click, card)
    public static final StatEvent labCardClick = ofWithArg("Page_lab_homepage", "lab_card_click",
            concat3("lab_homepage", "card", "card_click"), "lab");
}
