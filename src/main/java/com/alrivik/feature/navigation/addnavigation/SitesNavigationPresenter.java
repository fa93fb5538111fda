/*
 * Creates the embedded Flutter view for the sites page and adds a fixed navigation entry on
 * request. The constructor links itself to the container, then asks over the MessageBus for a
 * Flutter view built from the deeplink; a callback hands the returned wrapper to the container.
 * refresh runs a two-step message exchange: it checks whether the fixed URL is already in
 * navigation, adds a navigation widget only if not, and reports "success" or "fail" through
 * reportStatus. Lifecycle calls are forwarded to the container, which must be a
 * SitesNavigationPage.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;
import navigation.cms.icon.NavigationCmsHelper;

import java.util.HashMap;
import java.util.Map;

public class SitesNavigationPresenter implements SitesNavigationView {
    private static transient ISurgeon $surgeonFlag;
    private SitesNavigationContainer view;

    /**
     * Static accessor the constructor's anonymous callback uses to reach the view field.
     */
    static SitesNavigationContainer getView(SitesNavigationPresenter sitesNavigationPresenter) {
        return sitesNavigationPresenter.view;
    }

    /**
     * Each call builds a fresh map with one "status" entry and sends it with
     * NavigationStats.clickEvent. refresh passes only "success" or "fail".
     */
    static void reportStatus(SitesNavigationPresenter sitesNavigationPresenter, String str) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{sitesNavigationPresenter, str});
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", str);
        StatAgent.onEvent(NavigationStats.clickEvent, hashMap);
    }

    public SitesNavigationPresenter(final SitesNavigationContainer view, String deeplink) {
        this.view = view;
        // The link is made before the hook check, so the container knows its presenter even when
        // the hook replaces the rest of the constructor.
        view.setPresenter(this);
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, deeplink});
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("deeplink", deeplink);
        // When invoked, the callback passes the wrapper to the container's setFlutterView, which
        // adds it to the page and calls its onCreate.
        args.put("callback", new ValueCallback<NewFlutterViewWrapper>() {
            private static transient ISurgeon $surgeonFlag;

            @Override // android.webkit.ValueCallback
            public void onReceiveValue(NewFlutterViewWrapper flutterViewWrapper) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, flutterViewWrapper});
                } else {
                    SitesNavigationPresenter.getView(SitesNavigationPresenter.this).setFlutterView(flutterViewWrapper);
                }
            }
        });
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW, 0, 0, args);
    }

    @Override
    public void refresh() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        final String title = ResourceUtil.getString(R.string.jingxuan);
        final String url = "https://www.navsite.example/?biz=navi&module=jingxuan";
        // A second hook, for key "10", receives the URL and the resolved title and can replace the
        // whole check-and-add sequence.
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, "https://www.navsite.example/?biz=navi&module=jingxuan", title});
            return;
        }
        // Reports whether the navigation widget was added
        final ValueCallback<Boolean> addWidgetCallback = new ValueCallback<Boolean>() {
            private static transient ISurgeon $surgeonFlag;

            @Override // android.webkit.ValueCallback
            public void onReceiveValue(Boolean bool) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, bool});
                    return;
                }
                // Only this branch reports success. Every other outcome, here and in the existence
                // check, reports fail.
                if (bool.booleanValue()) {
                    SitesNavigationPresenter.reportStatus(SitesNavigationPresenter.this, "success");
                } else {
                    NavigationCmsHelper.showBookmarkFullToast();
                    SitesNavigationPresenter.reportStatus(SitesNavigationPresenter.this, "fail");
                }
            }
        };
        // The widget is added from inside this callback, so an add message is only sent after the
        // existence check has answered false.
        Object[] checkIfTargetInNavigationParams = {url, new ValueCallback<Boolean>() {
            private static transient ISurgeon $surgeonFlag;

            @Override // android.webkit.ValueCallback
            public void onReceiveValue(Boolean alreadyExists) {
                if (InstrumentAPI.support($surgeonFlag, "1")) {
                    $surgeonFlag.surgeon$dispatch("1", new Object[]{this, alreadyExists});
                } else if (!alreadyExists.booleanValue()) {
                    // title and url are the values captured in refresh, so the entry that is added
                    // matches the URL that was just checked.
                    Object[] addWidgetParams = {title, url, null, addWidgetCallback, 6};
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0, addWidgetParams);
                } else {
                    // An existing entry with the same URL counts as a failure: the exist_same_navi
                    // toast is shown and no add message is sent.
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.exist_same_navi), 0);
                    SitesNavigationPresenter.reportStatus(SitesNavigationPresenter.this, "fail");
                }
            }
        }};
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_TARGET_IN_NAVIGATION, 0, 0, checkIfTargetInNavigationParams);
    }

    /**
     * Returns false unless the hook for key "2" supplies a result.
     */
    public boolean handleKeyBack() {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("2", new Object[]{this})).booleanValue();
        }
        return false;
    }

    /**
     * Each lifecycle forwarder casts the container to SitesNavigationPage, so a container of any
     * other type throws ClassCastException here.
     */
    public void onDestroy() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this});
        } else {
            ((SitesNavigationPage) this.view).onDestroy();
        }
    }

    public void onPause() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        } else {
            ((SitesNavigationPage) this.view).onPause();
        }
    }

    public void onResume() {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
        } else {
            ((SitesNavigationPage) this.view).onResume();
        }
    }

    public void onStart() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        } else {
            ((SitesNavigationPage) this.view).onStart();
        }
    }

    public void onStop() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
        } else {
            ((SitesNavigationPage) this.view).onStop();
        }
    }
}
