package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.deeplink.DeeplinkRouter;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.zone.config.NaviTabConfig;
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.talvovex.home.ASHomeBottomBar;
import com.talvovex.home.ASHomeTitleBar;
import com.talvovex.home.ASHomeWindow;
import com.talvovex.search.ASSearchWindow;

/**
 * The AI studio: an AI studio link (the home page's AI effects tool, module "idea") typed into the
 * address bar opens the AI studio home window over the web window, with one tab per configured
 * navigation tab; its title bar's search button opens the studio's search window, and the
 * creation capsule link opens the AI picture image picker.
 */
@RunWith(RobolectricTestRunner.class)
public class AiStudioTest {

    private static final String LINK = "http://www.portal.example?qk_tech=native&qk_biz=ai_studio&qk_module=";

    @Test
    public void aiStudioLinkOpensTheHomeWithItsTabsAndItsSearchAndPicker() {
        // What the studio's navigation config delivers (nothing in the tree fills it).
        NaviTabConfig.Companion.getInstance().setTabs(Arrays.asList(
                new NaviTabConfig.NaviTabItem("idea", "9", null, null, null),
                new NaviTabConfig.NaviTabItem("creator", "1", null, null, null),
                new NaviTabConfig.NaviTabItem("space", "2", null, null, null)));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        WindowStack stack = (WindowStack) find(root, WindowStack.class);

        open(activity, root, LINK + "idea&qk_params=%7B%22tabId%22%3A%229%22%2C%22enter_from%22%3A%22quark_homepage_nav_bar%22%7D");
        View home = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(home instanceof ASHomeWindow);
        assertEquals(0, ((ASHomeWindow) home).getCurrentTabItem().getType());
        ViewGroup tabs = (ViewGroup) find(home, ASHomeBottomBar.class);
        assertEquals(3, tabs.getChildCount());
        assertNotNull(find(tabs, TextView.class, "AI创作"));

        ViewGroup titleBar = (ViewGroup) find(home, ASHomeTitleBar.class);
        // The title bar's search button (after the title, before tutorial, credits and close).
        assertTrue(titleBar.getChildAt(1).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof ASSearchWindow);

        // The creation capsule's link, as the web window hands a loaded address to the router.
        assertTrue(((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(
                LINK + "generate_capsule&qk_params=%7B%22enter_from%22%3A%22image_edit%22%7D"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stack.getChildAt(stack.getChildCount() - 1) instanceof MellaZoImagePickerWindow);
    }

    /** Types the address into the home page's search page and goes to it. */
    private static void open(BrowserActivity activity, View root, String address) {
        View searchBar = find(root, TextView.class, activity.getString(R.string.search_address_bar_hint_text));
        assertTrue(searchBar.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText(address);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
