package report;

import com.alrivik.business.stat.StatAgent;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import camera.jsapi.PageArguments;

import java.util.HashMap;
import java.util.Map;

/**
 * Stats of the word result window.
 */
public final class ResultReporter {

    private ResultReporter() {
    }

    /** A word box was focused on the picture: its place among the boxes and their count. */
    public static void reportFocusPart(PageArguments args, int index, int size) {
        Map<String, String> data = new HashMap<>();
        if (args != null) {
            data.put("source", args.getSource() != null ? args.getSource() : "");
            data.put("scene", args.getScene() != null ? args.getScene() : "");
        }
        data.put("index", String.valueOf(index));
        data.put("size", String.valueOf(size));
        StatAgent.onClick(StatEvent.ofWithArg("page_visual_word_result", "word_box_focus",
                StrUtil.concat4("visual", "word_result", "word_box", "focus"), "visual"), data);
    }
}
