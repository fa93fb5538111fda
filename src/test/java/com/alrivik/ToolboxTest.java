package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import com.alrivik.feature.flutter.FlutterAppWindow;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.setting.view.window.SmartProtectSettingWindow;
import com.alrivik.feature.share.sharepreview.view.SharePreviewDialog;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.feature.webwindow.evmeza.pdf.WebToPdfSelectDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;

import java.io.File;
import java.time.Duration;

import appconfig.AppConfig;
import fit.screen.FitScreenToast;
import messaging.MessageBus;

/**
 * The web toolbox: a loaded page's address bar toolbox lists the page tools (from the bundled
 * toolbox config), and the chosen tools work on the page: page find asks for its word, fit screen
 * is kept for the page's host and reloads it, smart no-image is switched on, the UA choice opens,
 * picture mode opens with the page's pictures and read aloud hands the page's text to the player.
 * The search page's empty go searches a placeholder query it was given, and nothing otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    private BrowserActivity activity;
    private View root;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        root = activity.findViewById(android.R.id.content);
    }

    private WebView openPage(String url) {
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) findShown(root, EditText.class, null);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        WebView page = (WebView) findShown(root, WebView.class, null);
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle();
        return page;
    }

    /** Opens the address bar's toolbox and chooses the tool of this title. */
    private void chooseTool(int title) {
        assertTrue(((AddressToolbar) findShown(root, AddressToolbar.class, null)).getToolboxBtn().performClick());
        idle();
        View menu = findShown(root, MainMenuWindow.class, null);
        assertNotNull(menu);
        assertTrue(find(menu, TextView.class, activity.getString(title)).performClick());
        idle();
        assertNull(findShown(root, MainMenuWindow.class, null));
    }

    @Test
    public void theToolboxListsThePageToolsAndRunsThemOnThePage() {
        start();
        String url = "https://example.com/a";
        WebView page = openPage(url);

        assertTrue(((AddressToolbar) findShown(root, AddressToolbar.class, null)).getToolboxBtn().performClick());
        idle();
        View menu = findShown(root, MainMenuWindow.class, null);
        for (int title : new int[]{R.string.text_toolbox_page_search, R.string.text_toolbox_fit_screen,
                R.string.text_toolbox_pic_view, R.string.context_menu_webview_enable_smart_no_image,
                R.string.text_toolbox_screenshot, R.string.text_toolbox_translate, R.string.text_toolbox_pdf_web}) {
            assertNotNull(activity.getString(title), find(menu, TextView.class, activity.getString(title)));
        }
        MessageBus.getInstance().sendMessage(MessageDef.HIDE_MAIN_MENU);
        idle();

        // Page find asks for the word to find on the page.
        chooseTool(R.string.text_toolbox_page_search);
        AlertDialog find = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(find.isShowing());
        assertNotNull(find(find.getWindow().getDecorView(), EditText.class));
        find.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Fit screen is kept for the host and reloads the page; chosen again, it is off.
        int reloads = shadowOf(page).getReloadInvocations();
        chooseTool(R.string.text_toolbox_fit_screen);
        assertEquals(2, FitScreenToast.getInstance().getState(url));
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
        chooseTool(R.string.text_toolbox_fit_screen);
        assertEquals(1, FitScreenToast.getInstance().getState(url));

        // Smart no-image is a kept switch that the page's settings follow.
        assertFalse(AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false));
        chooseTool(R.string.context_menu_webview_enable_smart_no_image);
        assertTrue(AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false));

        // The screenshot of the page is kept as an image and shown in the share preview.
        chooseTool(R.string.text_toolbox_screenshot);
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof SharePreviewDialog); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(100);
            idle();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof SharePreviewDialog);
        File[] shots = new File(activity.getCacheDir(), "screenshot").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // Save as PDF asks how the page is split.
        chooseTool(R.string.text_toolbox_pdf_web);
        View pdf = findShown(root, WebToPdfSelectDialog.class, null);
        assertNotNull(find(pdf, TextView.class, activity.getString(R.string.evmeza_to_pdf)));
        assertTrue(pdf.findViewById(WebToPdfSelectDialog.noButtonId).performClick());
        idle();

        // A long picture of the page is saved for a signed-in user: the login opens first.
        chooseTool(R.string.text_toolbox_long_pic_web);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // The page's pictures: picture mode gathers the img elements of the loaded page.
        WebViewWrapper wrapper = (WebViewWrapper) findShown(root, WebViewWrapper.class, null);
        wrapper.loadDataWithBaseUrl(url, "<html><body><p>Hello world! Second line.</p><img src=\"/a.png\" width=\"300\""
                + " height=\"200\"><img src='https://example.com/b.jpg'></body></html>", "text/html", "utf-8", url);
        chooseTool(R.string.text_toolbox_pic_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String picked = ((FlutterAppWindow) findShown(root, FlutterAppWindow.class, null)).getDeepLink();
        picked = Uri.parse(picked).getQueryParameter("qk_params");
        assertTrue(picked, picked.contains("https://example.com/a.png") && picked.contains("https://example.com/b.jpg"));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();

        // Read aloud hands the page's text, sentence by sentence, to the audio player.
        chooseTool(R.string.text_toolbox_tts);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("document.body.innerText"));
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Hello world! Second line.\"");
        idle();
        PlayerData reading = AudioManager2.getInstance().getPlayerData();
        assertEquals(PlayerData.TYPE_WEB, reading.getBookType());
        assertEquals("Second line.", reading.getTtsSentence().get(1).getText());

        // Safe protect opens the smart block setting.
        chooseTool(R.string.text_toolbox_safe_protect);
        assertNotNull(findShown(root, SmartProtectSettingWindow.class, null));
    }

    @Test
    public void anEmptyGoSearchesOnlyAGivenPlaceholderQuery() {
        start();
        assertTrue(find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) find(find(root, SearchPageWindow.class), EditText.class, null);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        assertNull(find(root, BaseSearchWebWindow.class, null));
        assertNotNull(findShown(root, SearchPageWindow.class, null));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();

        // Entered with a placeholder query (a deep link's hint), an empty go searches it.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_WITH_DEEPLINK, 0, 0,
                new SearchPageController.SearchActionParam().putSourceParam(SearchPageController.PARAM_KEY_HINT, "quokka facts"));
        idle();
        input = (EditText) find(find(root, SearchPageWindow.class), EditText.class, null);
        assertEquals("quokka facts", input.getHint().toString());
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        WebView results = (WebView) findShown(find(root, BaseSearchWebWindow.class), WebView.class, null);
        assertEquals(SearchEngineManager.INSTANCE.getSearchUrl("quokka+facts"), shadowOf(results).getLastLoadedUrl());
    }
}
