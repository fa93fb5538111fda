/*
 * Starts MainActivity with a launcher intent and checks that it hands on to BrowserActivity and
 * finishes. BrowserActivity is then built from that same intent, so whatever the launcher put in
 * it reaches the browser. Each test builds its own activity and drains the main looper after every
 * click, key or message, because windows and page loads run as queued work. Views are found in the
 * content tree by class or by shown text, and toolbar buttons are found by their id constants.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;
import static com.alrivik.JobViews.toolbarItem;

import android.content.Intent;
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

import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.airship.model.cms.AirShipFatigueConfig;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.multiwindow.MultiWindowPage;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.bririlin.browser.R;
import appconfig.AppConfig;

/**
 * The start: the launcher hands on to BrowserActivity, whose MainController brings up the main
 * window with the home page; tapping the home page's search bar opens the search page, where an
 * address that is typed and gone to loads in the web window.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheBrowserAndATypedAddressLoads() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric records the intent the launcher started instead of running it, so the
        // browser activity is built by hand from that intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertTrue(RuntimeSettings.sIsMainProcess);

        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        assertNotNull(find(root, HomePage.class, null));

        // The home page's search bar is the TextView showing the hint text.
        View searchBar = find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text));
        assertTrue(searchBar.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(root, SearchPageWindow.class, null));

        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("https://example.com/a");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        // getLastLoadedUrl holds the address handed to the WebView, so the exact string shows the
        // typed address loaded unchanged rather than as a search.
        WebView page = (WebView) find(root, WebView.class, null);
        assertEquals("https://example.com/a", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void withNoAirshipConfigTheAirshipIsNotFatigued() {
        // The CMS has delivered no "airship_fatigue_config" (nothing is bundled).
        Robolectric.buildActivity(BrowserActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With no CMS entry, isFatigued must treat the missing config as not fatigued.
        assertFalse(AirShipFatigueConfig.isFatigued());
    }

    @Test
    public void homeToolbarOpensTheWindowsPageAndTheMainMenu() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class, null);

        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_MULTI_WINDOW).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(root, MultiWindowPage.class, null));
        // Back is sent as a down then an up, like a real key press, and the windows page closes on
        // it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(root, MultiWindowPage.class, null));

        // In the menu style (picked in the toolbar settings) 我的 opens the main menu; the default opens the user center.
        AppConfig.getInstance().putString("setting_toolbar_menu_style", "0");
        // The style is set before the tap, so this click takes the menu-style path and opens the
        // main menu.
        assertTrue(toolbarItem(toolbar, BaseHomeToolbar.ID_MENU).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(root, MainMenuWindow.class, null));
    }
}
