/*
 * Click handler for one option in a ShareLinkSelectDialog that passes the option's exportType to
 * the dialog's onSelect callback, ignoring the click when no callback is set.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.view.View;

public class ShareLinkItemClickListener implements View.OnClickListener {
    final ShareLinkSelectDialog owner;
    final ShareLinkSelectDialog.ShareLinkItem item;

    ShareLinkItemClickListener(ShareLinkSelectDialog owner, ShareLinkSelectDialog.ShareLinkItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (owner.getCallback() != null) {
            owner.getCallback().onSelect(item.exportType);
        }
    }
}
