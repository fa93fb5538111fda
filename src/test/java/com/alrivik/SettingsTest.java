/*
 * Each test builds a fresh BrowserActivity through start, which runs setup, drains the main looper
 * and keeps the content view in the shared fields. Windows are then opened by sending a message on
 * the message bus, and views are looked up in that tree by class or by shown text. Windows open
 * through queued work, so every message or click is followed by idle before the tree is searched.
 * The row helper reads root, so start must run before it.
 */
package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.findShown;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalSettingPageWindow;
import com.alrivik.feature.setting.view.item.SettingItemView2;
import com.alrivik.feature.setting.view.window.SearchBrowseSettingWindow;
import com.alrivik.feature.setting.view.window.SmartRemindSettingWindow;
import com.bririlin.browser.R;
import com.ucweb.common.util.msg.MessageDef;
import com.uc.webview.export.extension.GlobalSettings;
import app.settings2.BizSettings;
import app.settings2.SettingsManager;
import com.alrivik.chat.config.BizType;
import appconfig.AppConfig;
import messaging.MessageBus;

/**
 * The personal page and the settings: the personal page shows the signed-out state (nobody can
 * sign in here) and its settings button opens the settings page; the search and browse settings
 * keep a changed switch where the code that uses it reads it, and a row leads to its own page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by start and read by row and the tests, so they stay null until start has run.
     */
    private BrowserActivity activity;
    private View root;

    /**
     * Runs every task queued on the main looper, so the windows opened by a message or a click are
     * attached before the tree is searched.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        root = activity.findViewById(android.R.id.content);
    }

    /** The setting row with this title. */
    private SettingItemView2 row(String title) {
        // Finds the shown title text, then climbs its parents until it reaches a SettingItemView2.
        // If the title is not shown, or no ancestor is such a row, the loop ends on null and null
        // is returned, since casting null succeeds.
        View view = findShown(root, TextView.class, title);
        while (view != null && !(view instanceof SettingItemView2)) {
            view = (View) view.getParent();
        }
        return (SettingItemView2) view;
    }

    @Test
    public void thePersonalPageShowsTheSignedOutStateAndOpensTheSettings() {
        start();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_MAIN_PAGE_WINDOW);
        idle();
        PersonalPageWindow page = (PersonalPageWindow) findShown(root, PersonalPageWindow.class, null);
        assertNotNull(page);
        assertFalse(AccountManager.getInstance().isLogin());
        // Signed out, the nickname view holds the empty string rather than a name.
        assertEquals("", ((TextView) page.findViewById(R.id.personal_page_nickname)).getText().toString());

        assertTrue(page.findViewById(R.id.personal_page_setting).performClick());
        idle();
        assertNotNull(findShown(root, PersonalSettingPageWindow.class, null));
    }

    @Test
    public void aChangedSwitchIsKeptForItsUserAndARowOpensItsPage() {
        start();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_SEARCH_BROWSE_SETTING);
        idle();
        assertNotNull(findShown(root, SearchBrowseSettingWindow.class, null));
        // Measures and lays the tree out at 320 by 4000 pixels, so rows far down the long settings
        // list get a size and a place before they are tapped.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 4000);

        SettingItemView2 noImage = row(activity.getString(R.string.common_smart_no_map));
        // The row's value is text, and "false" means no-image mode starts off.
        assertEquals("false", noImage.getValue());
        assertTrue(noImage.performClick());
        idle();
        // One click must reach both the app config key and the web view's global setting.
        assertTrue(AppConfig.getInstance().getBoolean("setting_enable_smart_no_image", false));
        assertTrue(GlobalSettings.getBoolValue("PageEnableNoImage"));

        assertTrue(row(activity.getString(R.string.text_smart_remind_window_title)).performClick());
        idle();
        assertNotNull(findShown(root, SmartRemindSettingWindow.class, null));
    }

    @Test
    public void aChatSettingStoredAsANumberIsReadAsItsText() {
        start();
        // Stores the integer 5 in the chat agent's settings. getSharedString must return the text
        // "5" whatever default it is given, and fall back to the default only for a key that is
        // absent.
        SettingsManager.Companion.getInstance().getAgentSettings(BizType.chat.getBizId()).put("n", 5);
        BizSettings settings = new BizSettings(BizType.chat);
        assertEquals("5", settings.getSharedString("n", null));
        assertEquals("5", settings.getSharedString("n", "x"));
        assertEquals("x", settings.getSharedString("missing", "x"));
    }
}
