package translatestat;

import app.camera.contract.StrUtil;
import stat.StatEvent;

/**
 * The stat points of the page translation: the language detection of a page
 * (ai.translate_language_detect_stat).
 */
public final class TranslateStatEvents {

    public static final StatEvent detectEvent = StatEvent.create("Page_external_web", "translate_language_detect",
            StrUtil.buildSpm("9132271", "translate", "detect"), "translate");

    private TranslateStatEvents() {
    }
}
