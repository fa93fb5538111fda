package com.alrivik.feature.downloadpage.normaldownload.view;

import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;

/**
 * Asks before a download starts off Wi-Fi when downloads are set to Wi-Fi only. The download
 * dialog manager fills in the rows (message and yes/no buttons).
 */
public class NotWifiDialog extends BaseProDialog {

    public NotWifiDialog(Context context) {
        super(context);
    }

    /** Starts a new row; the dialog itself takes the row's views. */
    @Override
    public ProDialog3 addNewRow() {
        super.addNewRow();
        return this;
    }
}
