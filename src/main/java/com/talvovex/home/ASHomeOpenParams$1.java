/*
 * Runnable that opens a TemplateDialog for a home source object, but only when an image URL can be
 * found on that object. It accepts gallery data whose status is "0", or editor data with an image
 * URL. Any other source type leaves the URL null, so no dialog is shown.
 */
package com.talvovex.home;

import android.text.TextUtils;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesData;

import appcontext.AppContextHolder;
import g5.TemplateDialog;

public class ASHomeOpenParams$1 implements Runnable {
    final Object val$source;
    final String val$templateId;
    final ASHomeOpenParams val$openParams;

    ASHomeOpenParams$1(Object source, String templateId, ASHomeOpenParams openParams) {
        this.val$source = source;
        this.val$templateId = templateId;
        this.val$openParams = openParams;
    }

    @Override
    public void run() {
        String path = null;
        Object source = this.val$source;
        // For gallery data, a null image or a null status leaves path null, so no dialog opens. A
        // status other than "0" returns at once.
        if (source instanceof ASHomeGalbeTixData) {
            ASHomeGalbeTixData temp = (ASHomeGalbeTixData) source;
            if (temp.getImage() != null && temp.getStatus() != null) {
                // String.valueOf lets a numeric or string status both match. For example, status 0
                // gives "0", which matches, and status 1 returns early.
                if ("0".equalsIgnoreCase(String.valueOf(temp.getStatus()))) {
                    path = temp.getImage().getUrl();
                } else {
                    return;
                }
            }
        } else if (source instanceof RetouchGuidesData.EditorData) {
            RetouchGuidesData.EditorData temp = (RetouchGuidesData.EditorData) source;
            path = temp.getImageUrl();
        }

        // The URL only decides whether to show the dialog. The dialog receives the whole source
        // object, the template id and the open params.
        if (!TextUtils.isEmpty(path)) {
            new TemplateDialog(AppContextHolder.getContext(), source, this.val$templateId, this.val$openParams).show();
        }
    }
}
