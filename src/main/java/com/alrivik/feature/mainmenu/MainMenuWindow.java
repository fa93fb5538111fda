/*
 * Shows the main menu as a transparent window whose bottom panel holds the login header, the
 * download entry and a five-column grid of entries. The grid is filled from ToolboxMenuBuilder
 * with either the menu's own entries or the web tools. Every user action here (a tap outside,
 * back, a header or grid click) goes through close(), which only sends HIDE_MAIN_MENU;
 * MainMenuController handles that message by popping this window. Login and download state are
 * pushed in from outside through onLoginStateChanged and setDownloading.
 */
package com.alrivik.feature.mainmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import account.AccountInfo;
import app.toolbox.ToolboxMenu;
import messagebus.MessageBus;
import util.DimenUtil;

/**
 * The main menu as a window over the page: a panel at the bottom with the login header, the
 * download entry and a grid of entries. The main page shows the menu's entries, the toolbox page
 * the web tools (both built by {@link ToolboxMenuBuilder} from the CMS action lists); a click runs
 * the tool by its id (as the toolbox does) and closes the menu. A tap outside the panel or back
 * closes it too.
 */
public class MainMenuWindow extends AbsWindow {

    private static final String ENTRY = "main_menu";
    private static final int COLUMNS = 5;

    private final WindowManager2 windowManager;
    private final ToolboxMenuBuilder menuBuilder = new ToolboxMenuBuilder();
    private final ToolboxMenu toolboxMenu = new ToolboxMenu(ENTRY);
    private final TextView loginView;
    private final TextView downloadView;
    private final GridLayout grid;

    public MainMenuWindow(Context context, WindowManager2 windowManager) {
        super(context);
        this.windowManager = windowManager;
        setWindowNickName("MainMenuWindow");
        setWindowTransparent(true);

        FrameLayout root = new FrameLayout(context);
        // Taps anywhere on the full-screen root close the menu; the clickable panel keeps taps
        // inside it from reaching this listener.
        root.setOnClickListener(v -> close());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // Being clickable, the panel consumes taps on its own area, so only taps outside it fall
        // through to the root and close the menu.
        panel.setClickable(true);
        panel.setPadding(DimenUtil.dp(16), DimenUtil.dp(16), DimenUtil.dp(16), DimenUtil.dp(16));
        panel.setBackgroundColor(ResourceUtil.getColor("default_background_white"));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        loginView = new TextView(context);
        loginView.setOnClickListener(v -> onLoginClick());
        // Zero width with weight 1 gives the login text all the header width the download entry
        // leaves.
        header.addView(loginView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        downloadView = new TextView(context);
        downloadView.setOnClickListener(v -> {
            close();
            MessageBus.getInstance().sendMessage(MessageDef.SHOW_DOWNLOAD);
        });
        header.addView(downloadView);
        panel.addView(header);

        grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        panel.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        root.addView(panel, lp);
        addLayer(root);
        // Fills the header before the first push from the controller, which only forwards login
        // and download changes while the window is showing.
        onLoginStateChanged();
        // A placeholder state; MainMenuController sets its stored download flag right after
        // constructing the window.
        setDownloading(false);
    }

    /** Shows the menu's own entries. */
    public void showMainMenu() {
        showItems(menuBuilder.getMenuItems(), "menu");
    }

    /** Shows the web tools. */
    public void showToolbox() {
        showItems(menuBuilder.getToolboxItems(), "toolkit");
    }

    private void showItems(List<MainMenuItem> items, String plate) {
        // Clearing first makes switching pages replace the grid's entries rather than append to
        // them.
        grid.removeAllViews();
        // A null list leaves the grid empty instead of failing.
        List<MainMenuItem> list = items != null ? items : new ArrayList<>();
        for (MainMenuItem item : list) {
            if (!item.isVisible()) {
                continue;
            }
            TextView entry = new TextView(getContext());
            entry.setText(item.getTitle());
            entry.setGravity(Gravity.CENTER);
            entry.setPadding(DimenUtil.dp(4), DimenUtil.dp(12), DimenUtil.dp(4), DimenUtil.dp(12));
            entry.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            // Only the id is captured, so a click runs the tool by id with the page name ("menu"
            // or "toolkit") as the plate, after the close request is sent.
            final int toolId = item.getId();
            entry.setOnClickListener(v -> {
                close();
                toolboxMenu.onToolClick(v, 0, toolId, plate);
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Zero width plus column weight 1 splits each row evenly, so with five columns every
            // entry gets a fifth of the grid's width.
            lp.width = 0;
            lp.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            grid.addView(entry, lp);
        }
    }

    /** The header shows the account name once logged in, else the login prompt. */
    public void onLoginStateChanged() {
        // Logged out, a missing account info or an empty name all fall back to the login prompt
        // text.
        AccountInfo info = AccountManager.getInstance().isLogin() ? AccountManager.getInstance().getAccountInfo() : null;
        String name = info != null ? info.getAccountName() : null;
        loginView.setText(!TextUtils.isEmpty(name) ? name : ResourceUtil.getString(R.string.personal_login_menu_title));
    }

    /** The download entry is marked while a web download runs. */
    public void setDownloading(boolean downloading) {
        downloadView.setText(downloading ? "\u2193 \u2022" : "\u2193");
    }

    private void onLoginClick() {
        close();
        if (AccountManager.getInstance().isLogin()) {
            // Signed in, the header (the account's name) leads to the personal page.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_MAIN_PAGE_WINDOW);
            return;
        }
        // The login request carries a FALSE flag, an AccountDefine naming the main menu as entry
        // and source, and a fixed string, in that order.
        ArrayList<Object> args = new ArrayList<>();
        args.add(Boolean.FALSE);
        args.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                AccountDefine.EntryInfo.MAIN_MENU, AccountDefine.SourceInfo.MAIN_MENU));
        args.add("2");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, args);
    }

    private void close() {
        MessageBus.getInstance().sendMessage(MessageDef.HIDE_MAIN_MENU);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both down and up but closes only on up, so one press sends a single
        // close request and never reaches the base window.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
