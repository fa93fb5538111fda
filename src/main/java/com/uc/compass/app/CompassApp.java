/*
 * Builds its page in the constructor, lets the host set it up, and only then starts loading, so
 * host setup comes before any load. Lifecycle calls and back presses pass to the page. Commands
 * fan out to the registered list, while events go to the host alone. onDestroy tears down the page
 * and then the app worker, once.
 */
package com.uc.compass.app;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.compass.base.CommonUtil;
import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.WebCompass;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.CompassPage;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A full-window compass app: one CompassPage that loads the app's URL. Commands go to every
 * registered command, events to the host. When the page asks to handle back itself, a back press
 * goes to the page's back handler instead of closing the app.
 */
public class CompassApp extends AbstractCompassContainer implements WebCompass.App,
        UIMsg.Event, UIMsg.CommandRegistry {

    private final Context context;
    private final LoadUrlParams params;
    private final WebCompass.AppHost host;
    private final List<UIMsg.Command> commands = new ArrayList<>();
    private final Map<String, Object> stats = new ConcurrentHashMap<>();
    private final CompassPage page;
    private boolean handleBackEvent;
    private boolean destroyed;

    public CompassApp(@NonNull LoadUrlParams params, WebCompass.AppHost host, ICompassPage.IPageClient pageClient) {
        // The trace scope spans the whole construction and closes through try-with-resources even
        // if a step throws.
        try (TraceEvent ignored = TraceEvent.scoped("CompassApp.<init> url=" + CommonUtil.getPrintUrl(params.url))) {
            this.context = params.context;
            this.params = params;
            this.host = host;
            // Wall-clock milliseconds at the start of construction, kept with the stats the page
            // reports.
            stats.put("app_create_time", System.currentTimeMillis());
            page = new CompassPage(context, this);
            if (pageClient != null) {
                page.setClient(pageClient);
            }
            // The page's request to finish its container becomes host.finishApp; with no host, the
            // request is ignored.
            page.setPageCallback(new ICompassPage.IPageCallback() {
                @Override
                public void finishContainer() {
                    if (CompassApp.this.host != null) {
                        CompassApp.this.host.finishApp();
                    }
                }
            });
            // The host sees the page and its manifest before loadUrl below, so it can prepare the
            // view first.
            if (host != null) {
                host.onCompassPageAvailable(this, page.getManifest(), page);
                // Immersive mode comes from the extra param "immesive" (spelled so), default
                // false; valueFromMap also accepts the text "true" or "1".
                host.setupImmersive(this, CommonUtil.valueFromMap(params.extraParams, "immesive", false, Boolean.class));
                host.setupTransparent(this, params.isTransparent());
            }
            page.loadUrl(params);
        }
    }

    /** Whether back presses go to the page instead of closing the app. */
    public void setHandleBackEvent(boolean handleBack) {
        handleBackEvent = handleBack;
    }

    /** Stats of the app that its page reports with web view events. */
    public Map<String, Object> getStats() {
        return stats;
    }

    @Override
    public void addCommand(UIMsg.Command command) {
        if (command != null) {
            commands.add(command);
        }
    }

    @Override
    public void removeCommand(UIMsg.Command command) {
        if (command != null) {
            commands.remove(command);
        }
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    @Override
    public ICompassPage currentPage() {
        return page;
    }

    @Override
    public Manifest getManifest() {
        return page.getManifest();
    }

    @Override
    public String getUrl() {
        return params.url;
    }

    @Override
    @NonNull
    public View getView() {
        return page.getView();
    }

    @Override
    public void handleCommand(int msg, UIMsg.Params result, UIMsg.Params extra) {
        // Loops over a copy, so a command may add or remove commands while it handles one without
        // breaking the loop.
        for (UIMsg.Command command : new ArrayList<>(commands)) {
            if (command != null) {
                command.handleCommand(msg, result, extra);
            }
        }
    }

    @Override
    public void handleEvent(int msg, UIMsg.Params result, UIMsg.Params extra) {
        if (host != null) {
            host.handleEvent(msg, result, extra);
        }
    }

    @Override
    public boolean onBackPressed() {
        // With back handling on, the press is always reported as consumed, whatever the page does
        // with it.
        if (handleBackEvent) {
            page.onHandleBackEvent();
            return true;
        }
        // Otherwise the page's own back handling decides whether the press was consumed.
        return page.onBackPressed();
    }

    @Override
    public void onCreate() {
        page.onCreate();
    }

    @Override
    public void onResume() {
        page.onResume();
    }

    @Override
    public void onPause() {
        page.onPause();
    }

    @Override
    public void onDestroy() {
        // The flag makes repeat calls no-ops, so the page and the worker are destroyed at most
        // once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        // onDestroy goes to the page before destroy releases it.
        page.onDestroy();
        page.destroy();
        if (appWorker != null) {
            appWorker.destroy();
        }
    }
}
