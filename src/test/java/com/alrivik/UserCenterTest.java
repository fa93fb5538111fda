/*
 * Drives the browser through Robolectric to check where the home toolbar's 我的 item leads. The test
 * loads a page by typing into the address bar and firing the WebViewClient callbacks by hand, then
 * bookmarks it over the message bus. It taps 我的 and reads the top WindowStack child as a Flutter
 * window, querying its engine's dataSource channel for bookmark and history counts. It then picks
 * a style in the toolbar settings dialog and taps 我的 again. The helpers share the activity and
 * root fields, so start-up must set them first.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static com.alrivik.JobViews.toolbarItem;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.flutter.NewFlutterViewWrapper;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;
import messaging.MessageBus;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The user center: at the default toolbar menu style the home toolbar's 我的 opens the user
 * center's Flutter page, whose data channel counts the bookmark and the visited page made before;
 * once the toolbar settings pick the menu style, 我的 opens the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    private BrowserActivity activity;
    private View root;

    /**
     * Runs only the main-looper tasks already due; delayed tasks wait until the clock is moved.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sends a full key press, down then up. It then moves the looper clock by one second, so tasks
     * posted with delays up to then also run.
     */
    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Takes the last child of the WindowStack as the window on top.
     */
    private View top() {
        WindowStack stack = (WindowStack) find(root, WindowStack.class);
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    /**
     * The menu-ID item of the shown home toolbar is the one the test calls 我的.
     */
    private void tapMine() {
        assertTrue(toolbarItem((HomeToolbar) findShown(root, HomeToolbar.class, null), BaseHomeToolbar.ID_MENU).performClick());
        idle();
    }

    @Test
    public void mineOpensTheUserCenterWithTheUsersDataUntilTheMenuStyleIsPicked() throws Exception {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        root = activity.findViewById(android.R.id.content);

        // A visited page, added to the bookmarks.
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) findShown(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        WebView page = (WebView) findShown(root, WebView.class, null);
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.com/a", null);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/a");
        idle();
        MessageBus.getInstance().sendMessage(MessageDef.CURRENT_PAGE_ADD_TO_BOOKMARK);
        // Bookmarking does not finish within one idle. Each round sleeps so work off the main
        // thread can advance, up to 50 rounds of 100 ms, about 5 s. The loop itself never fails;
        // the bookmark count check below does.
        for (int i = 0; i < 50 && !BookmarkRepository.getInstance().containsUrl("https://example.com/a"); i++) {
            Thread.sleep(100);
            idle();
        }
        back();

        // 我的 opens the user center page; its data channel counts the bookmark and the visited page.
        tapMine();
        assertTrue(top() instanceof FlutterAppWindow);
        assertTrue(((FlutterAppWindow) top()).getDeepLink().contains("qk_biz=user_center"));
        FlutterEngine engine = ((NewFlutterViewWrapper) find(top(), NewFlutterViewWrapper.class)).getFlutterImpl().getFlutterEngine2();
        // The channel reports each count as the string "1", not a number.
        assertEquals("1", dataList(engine, "my_bookmark").get("length"));
        assertEquals("1", dataList(engine, "my_history").get("length"));
        back();

        // The toolbar settings' home toolbar style row picks the menu style (菜单): 我的 opens the main menu.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_TOOLBAR_SETTING);
        idle();
        // Gives the settings views real sizes and positions before the row is looked up. The
        // 4000-pixel height leaves room for the whole list.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 4000);
        View row = findShown(root, TextView.class, activity.getString(R.string.common_homepage_toolbar_style));
        // The click goes to the enclosing SettingItemView2, so the search climbs up from the
        // label. If no ancestor is one, row ends as null and performClick throws.
        while (row != null && !(row instanceof SettingItemView2)) {
            row = (View) row.getParent();
        }
        assertTrue(row.performClick());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((GridView) findShown(dialog.getWindow().getDecorView(), GridView.class, null)).performItemClick(null, 1, 1);
        idle();
        back();
        tapMine();
        assertNotNull(findShown(root, MainMenuWindow.class, null));
    }

    /** The getDataList call of this type on the dataSource channel, as the page makes it; waits up to 5 s. */
    private static Map<?, ?> dataList(FlutterEngine engine, String type) throws InterruptedException {
        // A one-element array, because the anonymous Result can't assign a local variable. It
        // stays null until a callback runs.
        Object[] answer = {null};
        new MethodChannel(engine.getDartExecutor(), "com.bririlin.flutter/method/dataSource").invokeMethod("getDataList",
                Collections.singletonMap("type", type), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        // Error and not-implemented replies are stored as strings, so the
                        // assertion below fails with that text rather than a bare null.
                        answer[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        // Up to 50 rounds of 100 ms sleep plus a main-looper idle, which lets the reply reach the
        // callback.
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(type + ": " + answer[0], answer[0] instanceof Map);
        return (Map<?, ?>) answer[0];
    }
}
