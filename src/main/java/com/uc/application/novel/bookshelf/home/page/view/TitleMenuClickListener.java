/*
 * Opens the bookshelf title's more-menu. On a tap it builds a PlatformDialog on the skin context,
 * adds a cancel button and up to four DialogElement2 items with ids 1 to 4, then shows the dialog.
 * Item 3 is added only when SyqStyleHelper reports the custom feed style as enabled.
 * MenuItemSelectListener is set as the dismiss listener and maps the chosen id to an action.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.view.View;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.DialogElement2;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;

class TitleMenuClickListener implements View.OnClickListener {

    final BookShelfOperateTitleView titleView;

    TitleMenuClickListener(BookShelfOperateTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless ClickUtils.isFastClick() returns true.
        if (ClickUtils.isFastClick()) {
            PlatformDialog.Builder dialogBuilder = new PlatformDialog.Builder(SkinHelper.getSkinContext(titleView.getContext()));
            dialogBuilder.setRequestCode(1001);
            // The negative button only dismisses the dialog, through DialogDismissListener.
            dialogBuilder.setNegativeButton("\u53d6\u6d88",
                                            new DialogDismissListener());
            // Item ids must stay in step with the type branches in MenuItemSelectListener. Each
            // item's setTextColor call receives a drawable resource.
            DialogElement2 edit = new DialogElement2(1, "\u7f16\u8f91");
            edit.setTextColor(R.drawable.bookshelf_more_menu_edit);
            dialogBuilder.addItem(edit);
            DialogElement2 importLocal = new DialogElement2(2, "\u5bfc\u5165\u672c\u5730\u4e66");
            importLocal.setTextColor(R.drawable.bookshelf_more_menu_import);
            dialogBuilder.addItem(importLocal);
            if (SyqStyleHelper.isCustomFeedStyleEnabled()) {
                DialogElement2 settingMode = new DialogElement2(3, "\u4e66\u53cb\u5708\u5c55\u793a\u8bbe\u7f6e");
                settingMode.setTextColor(R.drawable.bookshelf_more_menu_setting);
                dialogBuilder.addItem(settingMode);
            }
            // This item is added after the optional one, so it is third or fourth in the list
            // while its id stays 4.
            DialogElement2 checkAccount = new DialogElement2(4, "\u4e66\u67b6\u68c0\u6d4b\u5408\u5e76");
            checkAccount.setTextColor(R.drawable.bookshelf_detector_icon);
            dialogBuilder.addItem(checkAccount);
            dialogBuilder.setOnDismissListener(new MenuItemSelectListener(titleView));
            PlatformDialog dialog = dialogBuilder.build();
            dialog.show();
        }
    }
}
