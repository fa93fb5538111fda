/*
 * Queue entry that shows the novel sniff banner for one window when its turn comes. onShow checks
 * the count kept under the current hour key against the daily limit from config and skips hosts
 * closed before, then shows the banner through PopBannerController. Closing records the host, the
 * action button enters reading mode through the manager, and dismissal clears the window's showing
 * flag set by a successful show.
 */
package app.novel.bridge;

import com.alrivik.feature.novel.novelmode.cms.NovelReadModelConfigManager;
import com.alrivik.feature.webwindow.WebMenuStats;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopBannerBuilder;
import com.alrivik.feature.webwindow.view.PopBannerClickListener;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import popbanner.PopBannerController;
import popupqueue.MessageHandler;
import popup.PopupPriority;

public class ReadModelSniffPopup implements MessageHandler {
    /**
     * showSniff gates the banner; showTip is only handed back by isReadModeActive.
     */
    final boolean showSniff;
    final String url;
    final AbsWindow window;
    final PopBannerBuilder banner;
    final boolean showTip;
    final ReadModelManager manager;

    ReadModelSniffPopup(ReadModelManager manager, boolean showSniff, String url, AbsWindow window, PopBannerBuilder banner, boolean showTip) {
        this.manager = manager;
        this.showSniff = showSniff;
        this.url = url;
        this.window = window;
        this.banner = banner;
        this.showTip = showTip;
    }

    @Override
    public boolean onShow() {
        if (!showSniff) return false;
        int dailyLimit = NovelReadModelConfigManager.getInstance().getDailyLimit();
        // 判断上限
        if (ReadModelManager.getSniffCount(manager) >= dailyLimit) {
            NovelReadRalroRio.reportOverLimit(url, "1", false);
            NovelReadModelLog.log("showNovelSniffAndUpdateMethodName,达到上限，上限：" + NovelReadModelConfigManager.getInstance().getDailyLimit());
            return false;
        }
        // 判断是否记录url
        if (ReadModelManager.isUrlInRecordedHosts(manager, url)) {
            NovelReadRalroRio.reportOverLimit(url, "2", false);
            return false;
        }
        boolean result = PopBannerController.getInstance().showPopBanner((WebWindow) window, 8000, true, banner, new PopBannerClickListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onClose() {
                WebMenuStats.statNovelSniffClose(window.getUrl(), window.getTitle());
                // 记录url
                ReadModelManager.recordReadModelUrl(manager, window.getUrl());
            }

            @Override
            public void onActionClick() {
                manager.enterNovelReadModel(new LoginResultCallback());
                WebMenuStats.statNovelSniffClick(window.getUrl(), window.getTitle());
            }

            @Override
            public void onCheckChanged(boolean checked) {

            }

            @Override
            public void onBannerClick() {

            }

            @Override
            public void onExpose() {

            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType type) {
                NovelReadModelLog.log("showNovelSniffAndUpdateMethodName,onDismiss");
                // Clearing the flag lets showNovelSniff queue a new banner for this window.
                ReadModelManager.getShowingWindows(manager).delete(window.hashCode());
            }

            @Override
            public void onIconClick() {

            }
        });
        NovelReadRalroRio.reportOverLimit(url, "0", result);
        if (result) {
            // The flag and the count change only when the controller reports the banner as shown.
            ReadModelManager.getShowingWindows(manager).put(window.hashCode(), true);
            // 增加次数
            ReadModelManager.incrementSniffCount(manager);
            WebMenuStats.statNovelSniffShow(window.getUrl(), window.getTitle());
        }
        NovelReadModelLog.log("showNovelSniff");
        return true;
    }

    @Override
    public void dismiss() {
        PopBannerController.getInstance().dismissPopBanner();
    }

    @Override
    public ToolboxSniffStyle getSniffStyle() {
        return ToolboxSniffStyle.NOVEL_READ_MODEL_SNIFF;
    }

    @Override
    public boolean isReadModeActive() {
        return showTip;
    }

    @Override
    public boolean isExclusive() {
        // Marked exclusive, unlike the read-mode bubble handler.
        return true;
    }

    @Override
    public int priority() {
        return PopupPriority.NOVEL_SNIFF;
    }
}
