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
import static com.alrivik.JobViews.shownText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.alipay.AlipayLoginHandler;
import com.alrivik.feature.account.alipay.LoginAliPayHelper;
import com.alrivik.feature.mainmenu.MainMenuWindow;
import com.alrivik.feature.personal.login.dialog.AgreementDialog;
import com.alrivik.feature.personal.login.dialog.LoginDialog;
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow;
import com.alrivik.feature.webwindow.BaseHomeToolbar;
import com.alrivik.feature.webwindow.HomeToolbar;
import com.alrivik.feature.webwindow.ToolbarItemView;
import com.alrivik.services.permission.PermissionConstants;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;
import com.bririlin.browser.R;
import app.deeplink.DeeplinkRouter;
import appconfig.AppConfig;
import account.login2.LoginResult;

/**
 * The account: the main menu's login header closes the menu and opens the login panel; the
 * sign-in services are stand-ins, so nobody is signed in, and a cancel closes the panel, after
 * which the header opens it again. The panel's number form asks for an SMS code only for a valid
 * number and after the agreement; the service's answer (no server) is shown. The profile page's
 * avatar row picks a picture from the album; one with no file path opens no editor. An Alipay
 * token that the login setting clears is not served again.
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

    @Test
    public void thePhoneFormAsksForACodeAfterTheAgreementAndShowsTheServiceAnswer() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = openLoginFromMenu(activity, activity.findViewById(android.R.id.content));
        View sheet = login.getWindow().getDecorView();
        EditText phone = sheet.findViewById(R.id.personal_login_phone_edit);
        TextView getCode = sheet.findViewById(R.id.personal_login_get_idcode_btn);
        // No one-tap phone auth here: the sheet shows the number form.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.personal_login_phone_container).getVisibility());

        phone.setText("1380013");
        assertFalse(getCode.isEnabled());
        phone.setText("13800138000");
        assertTrue(getCode.isEnabled());

        // The agreement box is not ticked: the code is asked for only after the agreement dialog's yes.
        assertTrue(getCode.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof AgreementDialog);
        assertTrue(find(agreement.getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.menu_mobile_login_agreement_yes_text)).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) sheet.findViewById(R.id.personal_login_agreement_checkbox)).isChecked());

        // The sign-in service has no server here: its answer is shown and the sheet stays on the number.
        assertNotNull(AiChatTest.waitFor(() -> shownText("account service unavailable")));
        assertTrue(login.isShowing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    @Test
    public void theProfileAvatarRowLeavesThePageOpenForAnAlbumPictureWithNoFilePath() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WindowStack stack = (WindowStack) find(activity.findViewById(android.R.id.content), WindowStack.class);
        // The profile link opens the profile page; its avatar row offers the camera and the album.
        assertTrue(((DeeplinkRouter) DeeplinkRouter.getInstance()).canHandle(
                "http://www.portal.example?qk_tech=native&qk_biz=setting&qk_module=user_improfile"));
        shadowOf(Looper.getMainLooper()).idle();
        View page = stack.getChildAt(stack.getChildCount() - 1);
        assertTrue(page instanceof PersonalIMPageWindow);
        assertTrue(page.findViewById(R.id.personal_page_avatar_item).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
        View album = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class,
                activity.getString(R.string.wall_paper));
        while (!album.hasOnClickListeners()) {
            album = (View) album.getParent();
        }
        assertTrue(album.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A picture from a provider that names no file has no path: no editor opens, the page stays.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/images/7")));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, stack.getChildAt(stack.getChildCount() - 1));
    }

    @Test
    public void anAlipayTokenFromTheManagerIsNotServedAgainOnceCleared() {
        // The manager's token is stored (no copy stays in memory), then the login setting clears it.
        LoginResult old = new LoginResult();
        old.setToken("old-account-token");
        old.setUserId("old-uid");
        old.setExpireTime(System.currentTimeMillis() / 1000 + 7200);
        LoginAliPayHelper.saveToken(old);
        AlipayLoginHandler alipay = new AlipayLoginHandler();
        alipay.setAutoLogin(false);

        List<LoginResult> served = new ArrayList<>();
        alipay.login(served::add, cancelled -> { }, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (LoginResult result : served) {
            assertFalse(result != null && "old-account-token".equals(result.getToken()));
        }
    }

    private static Dialog openLoginFromMenu(BrowserActivity activity, View root) {
        // In the menu style (picked in the toolbar settings) 我的 opens the main menu; the default opens the user center.
        AppConfig.getInstance().putString("setting_toolbar_menu_style", "0");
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
