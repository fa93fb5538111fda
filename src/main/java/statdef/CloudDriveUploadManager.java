package statdef;

import static app.camera.contract.StatEvent.ofWithArg;
import static app.camera.contract.StrUtil.concat3;

import app.camera.contract.StatEvent;

/**
 * Click events of the common settings' search choices: the search suggestion (sgs) mode and the
 * search engine. Same page and key prefix as the other common-settings events.
 */
public final class CloudDriveUploadManager {
    /** The search suggestion setting was chosen or dismissed (set_sgs, set_entry, set_type). */
    public static final StatEvent SGS_SETTING = ofWithArg("Page_set_common", "set-sgs_setting",
            concat3("9101876", "set", "sgs_setting"), "setting");
    /** A search engine was picked (search_eng). */
    public static final StatEvent SEARCH_ENGINE = ofWithArg("Page_set_common", "set-search_engine",
            concat3("9101876", "set", "search_engine"), "setting");

    private CloudDriveUploadManager() {
    }
}
