/*
 * When the action fires, it fetches the stored CMS payload for the cms_big_float_window key and
 * shows it in an information dialog titled with that same key.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.services.cms.model.CmsDataStore;

import appcontext.AppContextHolder;
import dialog.InfoDialog;
import devcallback.ActionCallback;

class BigFloatWindowInfoAction implements ActionCallback {
    final CmsDebugPage.BigFloatWindowState state;

    BigFloatWindowInfoAction(CmsDebugPage.BigFloatWindowState state) {
        this.state = state;
    }

    @Override
    public void onAction() {
        String data = CmsDataStore.getInstance().getData("cms_big_float_window");

        InfoDialog dialog = new InfoDialog(AppContextHolder.getContext(), 0);
        dialog.setDialogTitle("cms_big_float_window");
        dialog.setDialogContent(data);
        // Editing is switched off, so the dialog only displays the payload text.
        dialog.setEditable(false);
        dialog.show();
    }
}
