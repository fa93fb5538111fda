package sniffguide;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;

import banner.BannerManager;
import toolboxsniff.ToolboxSniffChecker;

/**
 * Shows the sniff guide: the toolbox bubble over the smart toolbox button of a web window, with the
 * text and display time {@link ToolboxSniffChecker} gives. Nothing is shown while no text is set.
 */
public final class SniffGuideManager {
    private static final SniffGuideManager INSTANCE = new SniffGuideManager();

    private SniffGuideManager() {
    }

    public static SniffGuideManager getInstance() {
        return INSTANCE;
    }

    public boolean showGuide(WebWindow window) {
        ToolboxSniffChecker checker = ToolboxSniffChecker.getInstance();
        String text = checker.getBubbleText();
        if (window == null || TextUtils.isEmpty(text)) {
            return false;
        }
        return BannerManager.getInstance().showIconBanner(window, text, "icon_smart_web_deacon.png", checker.getBubbleDuration(), false);
    }
}
