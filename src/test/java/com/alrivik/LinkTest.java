package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.shownText;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSON;
import com.alrivik.chat_native.window.QuarkChatWindow;
import com.alrivik.feature.appcomment.helper.DeeplinkOpenTask;
import com.alrivik.feature.appcomment.helper.XiaomiCommentHelper;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalSettingPageWindow;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.alrivik.util.system.shortcut.ShortcutHelper;
import com.bririlin.browser.R;
import com.uc.sdk.cms.core.CMSDataCacheManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.base.account.service.account.AccountSdk;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;

import account.AccountInfo;

/**
 * A link that another app (or the launcher) sends to the launcher activity as ACTION_VIEW: a deep
 * link opens its handler's page, on a cold start (once the user agrees to the licence) and while
 * the app runs (onNewIntent); a web address opens in a web window; a deep link that no handler
 * takes opens as a page when it is a web address and is left alone otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {

    /** The main settings, in the form DeeplinkRouter.buildUri makes. */
    private static final String SETTING_LINK = "browser://open?qk_tech=native&qk_biz=setting&qk_module=setting";

    /** Lets the frames come: the app watches every frame, so they come only as the clock moves. */
    private static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /**
     * What the launcher hands on to BrowserActivity for an ACTION_VIEW of the link, sent to this
     * app (as a shortcut or QuarkLinkHelper sends it): the launcher's filters take it.
     */
    private static Intent viewThroughLauncher(String link) {
        Context context = RuntimeEnvironment.getApplication();
        return throughLauncher(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(context.getPackageName()));
    }

    /** What the launcher hands on to BrowserActivity for the intent (a link or a shortcut's). */
    private static Intent throughLauncher(Intent view) {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class,
                view.setClassName(context, target.activityInfo.name)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Sends the running browser the link, as the launcher hands it on. */
    private static void view(ActivityController<BrowserActivity> controller, String link) {
        controller.newIntent(viewThroughLauncher(link));
        idle();
    }

    /** Starts the browser with its frames held and agrees to the licence that it asks for first. */
    private static ActivityController<BrowserActivity> startAgreed() {
        ShadowChoreographer.setPaused(true);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        idle();
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(find(licence.getWindow().getDecorView(), TextView.class,
                controller.get().getString(R.string.license_agree)).performClick());
        idle();
        return controller;
    }

    private static View top(WindowStack stack) {
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    @Test
    public void linksFromOutsideOpenTheirPages() {
        // Cold start: the app starts for the link; once the user agrees to the licence, the link's
        // handler opens the settings over the home page.
        ShadowChoreographer.setPaused(true);
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class,
                viewThroughLauncher(SETTING_LINK)).setup();
        idle();
        View root = controller.get().findViewById(android.R.id.content);
        assertNull(find(root, PersonalSettingPageWindow.class));
        Dialog licence = ShadowDialog.getLatestDialog();
        assertTrue(find(licence.getWindow().getDecorView(), TextView.class,
                controller.get().getString(R.string.license_agree)).performClick());
        idle();
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        assertEquals(2, stack.getChildCount());
        assertTrue(top(stack) instanceof PersonalSettingPageWindow);

        // The running app (onNewIntent): each link opens one window on top.
        view(controller, "https://example.com/news");
        assertEquals(3, stack.getChildCount());
        assertEquals("https://example.com/news", shadowOf((WebView) find(top(stack), WebView.class)).getLastLoadedUrl());
        view(controller, SETTING_LINK);
        assertEquals(4, stack.getChildCount());
        assertTrue(top(stack) instanceof PersonalSettingPageWindow);

        // A deep link that no handler takes is left alone, unless it is a web address: then it
        // opens as a page.
        view(controller, "browser://open?qk_tech=native&qk_biz=setting_none&qk_module=none");
        assertEquals(4, stack.getChildCount());
        String unknown = "https://www.app.example/?qk_tech=native&qk_biz=setting_none&qk_module=none";
        view(controller, unknown);
        assertEquals(5, stack.getChildCount());
        assertEquals(unknown, shadowOf((WebView) find(top(stack), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void theMarketCommentLinkOpensOutsideAnActivity() {
        // The market's comment link, as XiaomiCommentHelper posts it once the server hands it over:
        // the task starts its app from the application's context.
        String link = "mimarket://comment?id=x";
        new DeeplinkOpenTask(link, XiaomiCommentHelper.TargetApp.QUARK).run();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(link, started.getDataString());
    }

    @Test
    public void pinnedShortcutOpensItsPage() {
        ActivityController<BrowserActivity> controller = startAgreed();
        WindowStack stack = (WindowStack) find(controller.get().findViewById(android.R.id.content), WindowStack.class);
        int before = stack.getChildCount();

        // A page asks for a home-screen shortcut (biz.createShortcut); the launcher pins it, and
        // a tap on it later starts its intent.
        ShortcutHelper.ShortcutInfo info = new ShortcutHelper.ShortcutInfo();
        info.deeplink = SETTING_LINK;
        info.labelName = "Settings";
        assertTrue(ShortcutHelper.createShortcut(info));
        ShortcutManager shortcuts = controller.get().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        controller.newIntent(throughLauncher(new Intent(pinned.get(0).getIntent())));
        idle();
        assertEquals(before + 1, stack.getChildCount());
        assertTrue(top(stack) instanceof PersonalSettingPageWindow);
    }

    @Test
    public void aiAssistantWidgetLinkOpensTheChat() {
        ActivityController<BrowserActivity> controller = startAgreed();
        WindowStack stack = (WindowStack) find(controller.get().findViewById(android.R.id.content), WindowStack.class);

        // What the CMS delivers for the main chat agent (nothing is bundled).
        CMSDataItem agent = new CMSDataItem();
        agent.dataId = "1";
        agent.items = Collections.singletonList(JSON.parseObject("{\"agent_config\":{}}"));
        CMSDataCacheManager.getInstance().updateCache("cms_main_ai_chat__config", Collections.singletonList(agent));

        // The AI assistant widget's chat link (AiAssistantMediumWidgetManager), through the launcher.
        view(controller, "http://www.browser.example?qk_biz=ai_chat&qk_module=home"
                + "&qk_params=%7B%22query%22%3A%22%22%2C%22entry%22%3A%22widght_m4_ai%22%7D");
        assertTrue(top(stack) instanceof QuarkChatWindow);
    }

    @Test
    public void launcherShortcutOpensTheCloudDriveSearch() {
        // A session and its profile as a login leaves them (the sign-in service has no server here).
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            ActivityController<BrowserActivity> controller = startAgreed();
            WindowStack stack = (WindowStack) find(controller.get().findViewById(android.R.id.content), WindowStack.class);

            // The launcher's search shortcut (launcher_shortcut/open, handled by CloudShortcutHandler).
            view(controller, "browser://open?qk_tech=native&qk_biz=launcher_shortcut&qk_module=open"
                    + "&qk_params=%7B%22action%22%3A%22search%22%7D");
            assertTrue(top(stack) instanceof FlutterAppWindow);
            assertTrue(((FlutterAppWindow) top(stack)).getDeepLink().contains("qk_module=%2Fclouddrive%2Fsearch"));
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    @Test
    public void sharedAssetLinkShowsItsLoadingView() {
        // A session and its profile as a login leaves them, so the link opens without a login.
        AccountSdk.getInstance().saveSession("u1", "st1");
        AccountInfo profile = AccountInfo.createEmpty();
        profile.setUserId("u1");
        UCProfileServiceImpl.cachedProfile = profile;
        try {
            ActivityController<BrowserActivity> controller = startAgreed();
            WindowStack stack = (WindowStack) find(controller.get().findViewById(android.R.id.content), WindowStack.class);

            // A shared asset link (camera/asset_river): its loading view goes over the window on top
            // (until the share lookup, which has no server here, ends and takes it away).
            List<View> added = new ArrayList<>();
            ((AbsWindow) top(stack)).getLayerContainer().setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    added.add(child);
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {
                }
            });
            view(controller, "browser://open?qk_tech=native&qk_biz=camera&qk_module=asset_river"
                    + "&qk_params=%7B%22shareId%22%3A%22s1%22%7D");
            assertTrue(added.stream().anyMatch(CameraLoadingView.class::isInstance));
        } finally {
            AccountSdk.getInstance().saveSession(null, null);
            UCProfileServiceImpl.cachedProfile = null;
        }
    }

    @Test
    public void aNovelShelfLinkThatOpensNothingShowsNoSuccessToast() {
        ActivityController<BrowserActivity> controller = startAgreed();

        // The novel bookshelf link without the cloud shelf type opens nothing, so it says nothing of success.
        view(controller, "browser://open?qk_tech=native&qk_biz=novel&qk_module=bookshelf&enable_toast=1");
        assertNull(shownText(controller.get().getString(R.string.skill_tip_open_success)));
    }
}
