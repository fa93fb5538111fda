/*
 * Abstract dialog base that joins BaseProDialog with the share listener, ShareHost and
 * ExtendedPageInfo contracts, which ShareDialog then implements.
 */
package com.alrivik.feature.share;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.ui.prodialog.BaseProDialog;

import app.camera.contract.ExtendedPageInfo;
import app.share3.ShareHost;

public abstract class ShareDialogBase extends BaseProDialog implements ShareViewHelper.ShareViewHelperListener, ShareHost, ExtendedPageInfo {
    public ShareDialogBase(@NonNull Context context) {
        super(context);
    }
}
