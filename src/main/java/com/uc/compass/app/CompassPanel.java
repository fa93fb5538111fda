/*
 * Shows a web page as a panel through a CompassPanelPage, which the constructor builds from the
 * load params and from the extras map, also used as its CompassPanelInfo. The constructor hands
 * the page to the host, applies immersive mode from extras, and wires the page's finishContainer
 * callback to host.finishApp. Host lifecycle calls reach the page through CompassLifecycle,
 * commands fan out to every registered UIMsg.Command, and events go to the host. show, dismiss,
 * scrollTo and back presses go straight to the page.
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
import com.uc.compass.page.CompassPanelPage;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.lifecycle.CompassLifecycle;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.model.CompassPanelInfo;
import com.uc.compass.page.singlepage.UIMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompassPanel extends AbstractCompassContainer implements WebCompass.Panel,
        UIMsg.Event, UIMsg.CommandRegistry {

    private Context context;
    private final Map extras;
    private String url;
    private WebCompass.AppHost host;
    private boolean destroyed;
    private final List<UIMsg.Command> commands = new ArrayList<>();
    private CompassPanelPage panelPage;
    private CompassLifecycle lifecycle = new CompassLifecycle();

    public CompassPanel(@NonNull LoadUrlParams params, WebCompass.AppHost host, Map extras) {
        try (TraceEvent event = TraceEvent.scoped("CompassPanel.<init> CompassPanel url=" + params.url);) {
            context = params.context;
            url = params.url;
            this.extras = extras;
            this.host = host;
            // 初始化Page
            CompassPageInfo pageInfo = new CompassPageInfo();
            pageInfo.mPanelInfo = new CompassPanelInfo(extras);
            pageInfo.mType = CompassPageInfo.PageType.Panel;
            pageInfo.mUrlKey = this.url;
            panelPage = new CompassPanelPage(context, this, pageInfo, params);
            if (this.host != null) {
                this.host.onCompassPageAvailable(this, null, panelPage);
                // Immersive mode defaults to true when extras lacks the "immesive" key. The host
                // sees the page before the lifecycle listener and the page callback are attached.
                this.host.setupImmersive(this, CommonUtil.valueFromMap(extras, "immesive", true, Boolean.class));
            }
            lifecycle.addLifecycleListener(panelPage);
            panelPage.setPageCallback(new ICompassPage.IPageCallback(){

                @Override
                public void finishContainer() {
                    if (CompassPanel.this.host != null) {
                        CompassPanel.this.host.finishApp();
                    }
                }
            });
        }
    }

    @Override
    public void addCommand(UIMsg.Command command) {
        // null is ignored; a command added twice is called twice per handleCommand and needs two
        // removals.
        if (command != null) {
            commands.add(command);
        }
    }

    @Override
    public IAppWorkerService.IAppWorker appWorker() {
        return appWorker;
    }

    @Override
    public ICompassPage currentPage() {
        return panelPage;
    }

    @Override
    public void dismiss() {
        panelPage.dismiss();
    }

    @Override
    public void finishApp() {
        // Only dismisses the panel; nothing is destroyed here.
        dismiss();
    }

    @Override
    public Manifest getManifest() {
        // A panel carries no manifest, so this is always null.
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    @NonNull
    public View getView() {
        return panelPage;
    }

    @Override
    public void handleCommand(int msg, UIMsg.Params result, UIMsg.Params extra) {
        for (UIMsg.Command command : commands) {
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
        return panelPage.onBackPressed();
    }

    @Override
    public void onCreate() {
        lifecycle.update(CompassLifecycle.State.CREATE);
    }

    @Override
    public void onDestroy() {
        // DESTROY is sent on every call, before the destroyed check, while page and worker cleanup
        // happen only once. The page is destroyed here directly only when
        // CompassLifecycle.enable() is false.
        lifecycle.update(CompassLifecycle.State.DESTROY);
        if (destroyed) {
            return;
        }

        if (!CompassLifecycle.enable()) {
            if (this.panelPage != null) {
                this.panelPage.destroy();
            }
        }
        if (appWorker != null) {
            appWorker.destroy();
        }
        destroyed = true;
    }

    @Override
    public void onPause() {
        lifecycle.update(CompassLifecycle.State.PAUSE);
    }

    @Override
    public void onResume() {
        lifecycle.update(CompassLifecycle.State.RESUME);
    }

    @Override
    public void removeCommand(UIMsg.Command command) {
        if (command != null) {
            commands.remove(command);
        }
    }

    @Override
    public void scrollTo(float offset, long duration) {
        panelPage.scrollPanelTo(offset, duration);
    }

    @Override
    public void show() {
        panelPage.show();
    }

}
