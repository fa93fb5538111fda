/*
 * Builds the toolbar for a little floating window. It returns a new LiveLittleWindowToolbar for
 * the one toolbar id it checks and null for every other id, which leaves the caller without a
 * custom toolbar.
 */
package com.alrivik.feature.video;

import android.content.Context;
import android.text.TextUtils;

import com.uc.apollo.media.LittleWindowController;
import com.uc.apollo.media.LittleWindowToolbar;
import com.uc.apollo.media.LittleWindowToolbarFactory;
import com.alrivik.feature.evvevel.pull.view.LiveLittleWindowToolbar;

public class LittleWindowToolbarFactoryImpl implements LittleWindowToolbarFactory {
    @Override
    public LittleWindowToolbar create(Context context, LittleWindowController controller, String toolbarId) {
        LiveLittleWindowToolbar toolbar = null;
        // TextUtils.equals is false for a null id, so a null id also yields null.
        if (TextUtils.equals(toolbarId, "quark_live")) {
            toolbar = new LiveLittleWindowToolbar(context, controller);
        }
        return toolbar;
    }
}
