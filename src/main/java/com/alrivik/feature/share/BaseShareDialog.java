package com.alrivik.feature.share;

import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

import app.share.longpic.ShareActionListener;
import app.camera.contract.PageInfo;

/**
 * Common base type for share dialogs, combining dialog, helper callbacks, the ShareActionListener
 * interface and page info.
 */
public abstract class BaseShareDialog extends BaseProDialog implements BaseShareViewHelper.Callback2, ShareActionListener, PageInfo {
    public BaseShareDialog(Context context) {
        super(context);
    }
}
