/*
 * Popup queued by NovelReadModeManager for one web window; when shown, it puts up a reader-mode
 * banner, subject to a daily limit and to today's list of closed hosts. Its fields are fixed at
 * construction, and onShow checks the limit and host list, shows the banner for 8000 ms, and on
 * success marks the window as showing and increments the daily count. The banner listener links
 * user actions back to the manager: closing records the host so it is skipped for the rest of the
 * day, dismissal clears the showing mark, and tapping asks the manager to enter reader mode.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.novel.novelmode.cms.NovelReadModelConfigManager;
import com.alrivik.feature.webwindow.NovelReadStats;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.BannerListener;
import com.alrivik.feature.webwindow.view.PopupBannerBase;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import banner.BannerManager;
import popup.PopupPriority;
import popup.ToolboxPopup;

public class NovelSniffPopup implements ToolboxPopup {
    private static transient ISurgeon $surgeonFlag;

    final NovelReadModeManager manager;
    final boolean showPopup;
    final String url;
    final AbsWindow window;
    final PopupBannerBase banner;
    /**
     * Receives the manager's showToolbox flag and is what isDismissible returns.
     */
    final boolean dismissible;

    NovelSniffPopup(NovelReadModeManager manager, boolean showPopup, String url, AbsWindow window, PopupBannerBase banner, boolean dismissible) {
        this.manager = manager;
        this.showPopup = showPopup;
        this.url = url;
        this.window = window;
        this.banner = banner;
        this.dismissible = dismissible;
    }

    @Override
    public int priority() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        return PopupPriority.NOVEL_SNIFF;
    }

    @Override
    public boolean isDismissible() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this});
        return dismissible;
    }

    @Override
    public ToolboxSniffStyle getStyle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) return (ToolboxSniffStyle) surgeon.surgeon$dispatch("5", new Object[]{this});
        return ToolboxSniffStyle.NOVEL_READ_MODEL_SNIFF;
    }

    @Override
    public boolean isPersistent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) return (Boolean) surgeon.surgeon$dispatch("6", new Object[]{this});
        // Always reports itself persistent, unlike the toolbox popup.
        return true;
    }

    @Override
    public boolean onShow() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        // When no prompt was requested, nothing is shown and no limit or count changes.
        if (!showPopup) return false;
        int readModelCount = NovelReadModeManager.getReadModelCount(manager);
        int dailyLimit = NovelReadModelConfigManager.getInstance().getDailyLimit();
        // With a limit of 3, a show attempt after three banners today finds count 3 and is refused
        // with reason code "1"; a limit of 0 refuses every attempt.
        if (readModelCount >= dailyLimit) {
            NovelReadModelStats.reportOverLimit(url, "1", false);
            NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName,达到上限，上限：" + NovelReadModelConfigManager.getInstance().getDailyLimit());
            return false;
        }
        // A host closed earlier today is refused with reason code "2", without touching the daily
        // count.
        if (NovelReadModeManager.isUrlInReadModelWhitelist(manager, url)) {
            NovelReadModelStats.reportOverLimit(url, "2", false);
            return false;
        }
        // The banner stays for 8000 ms, and its listener keeps the manager's state in step with
        // what the user does.
        boolean showPopupBanner = BannerManager.getInstance().showPopupBanner((WebWindow) window, 8000L, true, banner, new BannerListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onShow() {}

            @Override
            public void onClose() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) { surgeon.surgeon$dispatch("1", new Object[]{this}); return; }
                NovelReadStats.reportBannerClose(window.getUrl(), window.getTitle());
                // Closing stores the window's current host in today's list, so
                // isUrlInReadModelWhitelist refuses later prompts for it until the day changes.
                NovelReadModeManager.recordReadModelUrl(manager, window.getUrl());
            }

            @Override
            public void onTimeout() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "4")) { surgeon.surgeon$dispatch("4", new Object[]{this}); }
            }

            @Override
            public void onDismiss(WebPopupsBanner.DismissType dismissType) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "5")) { surgeon.surgeon$dispatch("5", new Object[]{this, dismissType}); return; }
                NovelReadModelLog.logInfo("showNovelSniffAndUpdateMethodName,onDismiss");
                // Without this delete, the window's hash code would stay in showingWindows and
                // showNovelSniffInWindow would skip every later prompt for this window.
                NovelReadModeManager.getShowingWindows(manager).delete(window.hashCode());
            }

            @Override
            public void onEnterReadMode() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) { surgeon.surgeon$dispatch("3", new Object[]{this}); return; }
                // Tapping runs the stored method name through the manager and then reports the
                // click.
                manager.enterNovelReadModel(new BooleanCallback());
                NovelReadStats.reportBannerClick(window.getUrl(), window.getTitle());
            }

            @Override
            public void onAttach() {}

            @Override
            public void onDetach() {}

            @Override
            public void onFocusChanged(boolean view) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) { surgeon.surgeon$dispatch("2", new Object[]{this, view}); }
            }
        });
        // Reason code "0" is reported together with whether the banner appeared; onShow returns
        // true in both cases.
        NovelReadModelStats.reportOverLimit(url, "0", showPopupBanner);
        if (showPopupBanner) {
            // Only a banner that appeared marks the window as showing and counts toward the daily
            // limit.
            NovelReadModeManager.getShowingWindows(manager).put(window.hashCode(), true);
            NovelReadModeManager.incrementReadModelCount(manager);
            NovelReadStats.reportBannerShow(window.getUrl(), window.getTitle());
        }
        NovelReadModelLog.logInfo("showNovelSniff");
        return true;
    }

    @Override
    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) { surgeon.surgeon$dispatch("2", new Object[]{this}); return; }
        BannerManager.getInstance().clearBanners();
    }
}
