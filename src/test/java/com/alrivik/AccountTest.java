package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alrivik.JobViews.find;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.bririlin.browser.R;

/**
 * The account: the main menu's login header closes the menu and opens the login panel; the
 * sign-in services are stand-ins, so nobody is signed in, and a cancel closes the panel, after
 * which the header opens it again.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void menuLoginHeaderOpensTheLoginPanelAndCancelReturns() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        assertFalse(AccountManager.getInstance().isLogin());

        Dialog first = openLoginFromMenu(activity, root);
        assertTrue(first instanceof LoginDialog);
        assertTrue(first.isShowing());
        assertNull(find(root, MainMenuWindow.class, null));

        first.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertFalse(AccountManager.getInstance().isLogin());

        Dialog second = openLoginFromMenu(activity, root);
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    private static Dialog openLoginFromMenu(BrowserActivity activity, View root) {
        HomeToolbar toolbar = (HomeToolbar) find(root, HomeToolbar.class, null);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View item = toolbar.getChildAt(i);
            if (item instanceof ToolbarItemView && ((ToolbarItemView) item).getItemID() == BaseHomeToolbar.ID_MENU) {
                assertTrue(item.performClick());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        View menu = find(root, MainMenuWindow.class, null);
        assertNotNull(menu);
        View header = find(menu, TextView.class, activity.getString(R.string.personal_login_menu_title));
        assertTrue(header.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}
