package aitoolpreset;

import com.alrivik.feature.navigation.view.WidgetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in root AI tools of the home page, which HomePageAiToolManager puts ahead of its
 * "ai_more" presets. The tree gives no table of these root tools, so the list is empty and
 * HomePageAiToolManager falls back on its own presets and CMS tools.
 */
public final class ErrorHandler {
    private ErrorHandler() {
    }

    /** A new list on each call, so callers may add to it. */
    public static List<WidgetInfo> getDefaultWidgets() {
        return new ArrayList<>();
    }
}
