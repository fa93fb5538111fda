/*
 * Click listener that calls ComicProtocolHelper.open only when ClickUtils.isFastClick returns
 * true; any other click does nothing.
 */
package com.alrivik.feature.solvirex;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import comic.ComicProtocolHelper;

class ProxyClickListener implements View.OnClickListener {

    final QkSolviRexWindow window;
    ProxyClickListener(QkSolviRexWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        ComicProtocolHelper.open();
    }
}
