package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.findShown;
import static com.alrivik.JobViews.toolbarItem;

import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.bookmarkhis.history.model.HistoryDataManager;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.multiwindow.MultiWindowPage;
import com.alrivik.feature.searchweb.webview.features.CommonStatParams;
import com.alrivik.feature.velvalio.VelvaLioView;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressToolbar;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.HttpAuthDialog;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The browser window one step past the start: a loading page shows its progress and then its
 * address in the address bar and goes in the history, the bar's toolbox button opens the main menu,
 * back returns to the previous page and then home, the windows page opens a new window and
 * switches back to the first, and an input of the page that gets the focus shows the input-enhance
 * panel over the keyboard. A page's sign-in dialog opens with its fields ready, and Yes closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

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

    /** Types the address in the search page and goes; answers the page's WebView. */
    private WebView typeAndGo(String url) {
        assertTrue(findShown(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text)).performClick());
        idle();
        EditText input = (EditText) findShown(root, EditText.class, null);
        input.setText(url);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        idle();
        return (WebView) findShown(root, WebView.class, null);
    }

    /** The engine's events of a page that loaded: started, then finished. */
    private static void pageLoaded(WebView page, String url) {
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        idle();
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private AddressToolbar addressToolbar() {
        return (AddressToolbar) findShown(root, AddressToolbar.class, null);
    }

    private String shownAddress() {
        return addressToolbar().getUrlContainer().getText().toString();
    }

    @Test
    public void aLoadingPageShowsItsProgressThenItsAddressAndGoesInTheHistory() {
        start();
        WebView page = typeAndGo("https://example.com/a");
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://example.com/a", null);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(0.4f, ((AddressBar) findShown(root, AddressBar.class, null)).getProgress(), 0.001f);
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://example.com/a");
        idle();
        assertEquals("https://example.com/a", shownAddress());
        assertNotNull(HistoryDataManager.getInstance().findByUrl("https://example.com/a"));

        // The bar's toolbox button opens the main menu (its toolbox page); back closes it.
        assertTrue(addressToolbar().getToolboxBtn().performClick());
        idle();
        assertNotNull(findShown(root, MainMenuWindow.class, null));
        back();
        assertNull(findShown(root, MainMenuWindow.class, null));

        // The address tap opens the search page with the page's address in its input.
        assertTrue(addressToolbar().getUrlContainer().performClick());
        idle();
        assertEquals("https://example.com/a", ((EditText) findShown(root, EditText.class, null)).getText().toString());
    }

    @Test
    public void backGoesToThePreviousPageThenHome() {
        start();
        WebView page = typeAndGo("https://example.com/a");
        pageLoaded(page, "https://example.com/a");
        // A link on the page leads to b: the engine's history holds a, then b.
        shadowOf(page).pushEntryToHistory("https://example.com/a");
        shadowOf(page).pushEntryToHistory("https://example.com/b");
        pageLoaded(page, "https://example.com/b");
        assertEquals("https://example.com/b", shownAddress());

        back();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        pageLoaded(page, "https://example.com/a");
        assertEquals("https://example.com/a", shownAddress());

        // The bar's back button on the first page closes the page's window.
        assertTrue(addressToolbar().getBackBtn().performClick());
        idle();
        assertNull(findShown(root, WebView.class, null));
        assertNotNull(findShown(root, HomeToolbar.class, null));
    }

    @Test
    public void aFocusedInputOfThePageShowsTheInputEnhancePanelOverTheKeyboard() {
        start();
        WebView page = typeAndGo("https://example.com/a");
        pageLoaded(page, "https://example.com/a");
        // The engine's events as the user taps an input of the page: it has the focus, then the
        // keyboard comes up, 200 px high.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_INPUT_ENHANCE_WEBVIEW_CALLBACK, 0, 0, Boolean.TRUE);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_INPUT_ENHANCE_LAYOUT, 200, 0, null);
        idle();
        VelvaLioView panel = (VelvaLioView) findShown(root, VelvaLioView.class, null);
        assertNotNull(panel);
        assertEquals(200, ((FrameLayout.LayoutParams) panel.getLayoutParams()).bottomMargin);
    }

    private MultiWindowPage openWindowsPage() {
        HomeToolbar toolbar = (HomeToolbar) findShown(root, HomeToolbar.class, null);
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_MULTI_WINDOW).performClick());
        idle();
        return (MultiWindowPage) findShown(root, MultiWindowPage.class, null);
    }

    private static ViewGroup cards(MultiWindowPage windows) {
        return (ViewGroup) ((ScrollView) find(windows, ScrollView.class, null)).getChildAt(0);
    }

    @Test
    public void theWindowsPageOpensANewWindowAndSwitchesBack() {
        start();
        WebWindow first = (WebWindow) findShown(root, WebWindow.class, null);
        assertEquals(1, cards(openWindowsPage()).getChildCount());

        assertTrue(findShown(root, TextView.class, "+").performClick());
        idle();
        assertNull(findShown(root, MultiWindowPage.class, null));
        WebWindow second = (WebWindow) findShown(root, WebWindow.class, null);
        assertNotSame(first, second);
        assertNotNull(findShown(second, HomePage.class, null));

        ViewGroup cards = cards(openWindowsPage());
        assertEquals(2, cards.getChildCount());
        assertTrue(cards.getChildAt(0).performClick());
        idle();
        assertNull(findShown(root, MultiWindowPage.class, null));
        assertSame(first, findShown(root, WebWindow.class, null));
        assertNotNull(findShown(first, HomePage.class, null));
    }

    @Test
    public void theHttpAuthDialogOpensWithItsFieldsReadyAndYesClosesIt() {
        start();
        new CommonStatParams(activity, null).handleHttpAuthRequest(null, "intranet.example", "staff");
        idle();
        HttpAuthDialog dialog = (HttpAuthDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText password = (EditText) dialog.findViewById(DialogCommandTarget.PASSWORD_INPUT_ID);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((EditText) dialog.findViewById(DialogCommandTarget.USERNAME_INPUT_ID)).setText("staff");
        password.setText("secret");
        assertTrue(dialog.getYesButton().performClick());
        idle();
        assertFalse(dialog.isShowing());
    }
}
