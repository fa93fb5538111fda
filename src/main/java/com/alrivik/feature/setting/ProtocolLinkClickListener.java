/*
 * Dismisses the dialog it was built with, then asks the app to open the protocol page by sending a
 * LOAD_URL message with a WebWindowParams. The URL is read from the CMS key
 * "cms_sgi_setting_protocol_url", and the inline literal is passed as the fallback.
 */
package com.alrivik.feature.setting;

import android.view.View;

import cms.CmsConfig;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;
import sgsdialog.SgsSelectDialog;

public final class ProtocolLinkClickListener implements View.OnClickListener {

    public final SgsSelectDialog dialog;

    public ProtocolLinkClickListener(SgsSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        WebWindowParams webWindowParams = new WebWindowParams();
        // The second argument is the default that goes with the key; the URL sent is whatever
        // CmsConfig returns for it.
        webWindowParams.url = CmsConfig.getString("cms_sgi_setting_protocol_url", "https://rules.browser.example/blm/sgs-rule-804/rule?x_render_type=ssr&uc_biz_str=S%3Acustom%7CC%3Atitlebar_hover_2%7COPT%3ABACK_BTN_STYLE%400");
        webWindowParams.openType = 1;
        MessageCenter.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }
}
