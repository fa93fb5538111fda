/*
 * Runs once a window is delivered: for a web window it shows a banner asking whether to allow
 * opening an external app, and it ignores any other window. The banner is built in one of two
 * styles chosen by the toolbox config and shown through PopBannerController with a 5000 ms
 * timeout. It is paired with an AccountExitAction that carries all stored jump data plus the start
 * time. When the banner is actually shown, the window switches to the web-protect toolbox style
 * and a protect-tips stat event is sent.
 */
package externalapp.jump;

import android.content.Context;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.feature.webwindow.addressbar.SmartToolboxToolbar;
import com.alrivik.feature.webwindow.toolbox.ToolboxSniffStyle;
import com.alrivik.feature.webwindow.view.PopBannerBuilder;
import com.alrivik.feature.webwindow.view.ToolBarPopBanner;
import com.alrivik.feature.webwindow.view.WebPopupsBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.IDialogDismissType;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;

import app.rallelia.BizLogger;

import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;

import app.sniffer.cms.SniffToolboxConfig;

import popbanner.PopBannerController;

import jump.JumpParams;

import toolbox.ToolboxSniffManager;

import cms.CmsConfig;

import history.ToolboxHistory;

final public class ProtectDialogCallback implements ValueCallback {

    public final AssetBatchRunnable owner;

    public final String url;

    public final Context context;

    public final String schema;

    public final String host;

    public final String source;

    public final JumpParams extra;

    public final String jumpParam;

    public final String referrer;

    public final String tag;

    /**
     * The JumpParams argument is stored in field extra and the String extra argument in field
     * jumpParam; every other argument goes to the field of the same name.
     */
    public ProtectDialogCallback (
            AssetBatchRunnable owner, String url, Context context, String schema, String host, String source, JumpParams jumpParam, String extra, String referrer, String tag
    ) {
        this.owner = owner;
        this.url = url;
        this.context = context;
        this.schema = schema;
        this.host = host;
        this.source = source;
        this.extra = jumpParam;
        this.jumpParam = extra;
        this.referrer = referrer;
        this.tag = tag;
    }

    @Override
    public void onReceiveValue(Object value) {
        // The cast throws ClassCastException if value is not an AbsWindow; a null value passes the
        // cast and is then rejected by the instanceof test.
        AbsWindow window = (AbsWindow) value;
        AssetBatchRunnable owner = this.owner;

        // Throws NullPointerException when owner is null, before the window is inspected.
        owner.getClass();
        if (!(window instanceof WebWindow)) {
            return;
        }
        WebWindow webWindow = (WebWindow) window;
        long startTime = System.currentTimeMillis();
        boolean alterAbTest = CmsConfig.getBoolean("cms_intercept_alter_ab_test", false);
        // The banner is cancelable only when the A/B switch is off and either there is no address
        // bar or the toolbar type is 3 or 5. For example, switch off with type 3 gives true, type
        // 4 gives false, and switch on always gives false.
        boolean extcutable = !alterAbTest;
        if (!alterAbTest && webWindow.getAddressBar() != null
                && webWindow.getAddressBar().getToolbarType() != 3
                && webWindow.getAddressBar().getToolbarType() != 5) {
            extcutable = false;
        }
        final String url = this.url;
        final Context context = this.context;
        final String schema = this.schema;
        final String host = this.host;
        final String source = this.source;
        final JumpParams jumpParam = this.extra;
        final String jumpAction = this.jumpParam;
        // Fields are passed on under other names: referrer becomes tag, and tag becomes
        // instruction in the AccountExitAction arguments.
        final String tag = this.referrer;
        final String instruction = this.tag;
        final long timeout = 5000;

        PopBannerBuilder popUp;

        // Both styles carry the same title, cancel text and allow text, but they differ in
        // subtitle and in the field names used for the two buttons.
        if (SniffToolboxConfig.getInstance().isDefaultPopoverStyle()) {
            WebPopupsBanner.BannerBuilder drawer = new WebPopupsBanner.BannerBuilder();
            WebPopupsBanner.BannerBuilder builder = drawer;
            builder.cancelable = extcutable;
            builder.title = ResourceUtil.getString(R.string.text_allow_open_external_app);
            builder.secondaryText = ResourceUtil.getString(R.string.text_cancel);
            builder.primaryText = ResourceUtil.getString(R.string.text_allow);
            builder.subtitle = ResourceUtil.getString(R.string.external_app_allow_ckeck_box);
            PopBannerBuilder popUpx = drawer;
            popUp = popUpx;
        } else {
            ToolBarPopBanner.BannerParams drawer = new ToolBarPopBanner.BannerParams();
            ToolBarPopBanner.BannerParams params = drawer;
            params.cancelable = extcutable;
            params.title = ResourceUtil.getString(R.string.text_allow_open_external_app);
            params.leftText = ResourceUtil.getString(R.string.text_cancel);
            params.rightText = ResourceUtil.getString(R.string.text_allow);
            params.subtitle = ResourceUtil.getString(R.string.text_leave_quark_app);
            PopBannerBuilder popUpx = drawer;
            popUp = popUpx;
        }
        PopBannerBuilder drawer = popUp;
        IDialogDismissType dismissType = IDialogDismissType.OTHER;
        // A mutable one-element holder, starting at OTHER, shared with the action by reference.
        IDialogDismissType[] types = new IDialogDismissType[1];
        types[0] = dismissType;
        // The third argument is true only for urls not yet recorded in ToolboxHistory; the
        // returned flag tells whether the banner was shown and gates everything below.
        boolean param = PopBannerController.getInstance().showPopBanner(
                webWindow,
                timeout,
                (!ToolboxHistory.getInstance().isRecorded(url)),
                drawer,
                new AccountExitAction(owner, types, context, schema, host, url, source, jumpParam, jumpAction, tag, instruction, startTime));

        BizLogger.log("\u662f\u5426\u6709\u5f39\u8c03\u7aef\u5f39\u7a97 = " + param);

        if (param) {
            ToolboxSniffManager.apply(webWindow, ToolboxSniffStyle.WEB_PROTECT, true);
            if (webWindow.getAddressBar() != null) {
                // The stat uses the window's current title and url, which may differ from the
                // stored url; it is skipped when there is no address bar or no address toolbar.
                AddressToolbar addressToolbar = webWindow.getAddressBar().getAddressToolbar();
                String title = webWindow.getTitle();
                String url2 = webWindow.getUrl();
                if (addressToolbar != null) {
                    StatEvent statEvent = StatEvent.ofWithArg(
                            "Page_external_web", "protect_tips_show", StrUtil.concat3("9132271", "toolbar", "protect"), "webprotect");
                    HashMap<String, String> arguments = new HashMap<>();
                    // tips_show is added, as "1" or "0", only for a SmartToolboxToolbar that has a
                    // toolbox button.
                    if (addressToolbar instanceof SmartToolboxToolbar && addressToolbar.getToolboxBtn() != null) {
                        boolean tipShow = ((ToolbarItemView) addressToolbar.getToolboxBtn()).isTipsShown();
                        arguments.put("tips_show", tipShow ? "1" : "0");
                    }
                    arguments.put("title", title);
                    arguments.put("type", "stop_jump");
                    arguments.put("url", url2);
                    StatAgent.onStatEvent(statEvent, arguments);
                }
            }
        }
    }
}
