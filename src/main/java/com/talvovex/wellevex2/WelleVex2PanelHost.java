/*
 * Contract for a panel host: open state, open params, the panel and blur views, and a callback for
 * panel height changes.
 */
package com.talvovex.wellevex2;

import android.view.View;
import android.webkit.ValueCallback;

public interface WelleVex2PanelHost {
    boolean isOpen();

    void setOpenParams(PanelOpenParams mellaZoOpenParams);
    PanelOpenParams getOpenParams();

    void setBlurTargetView(View view);
    View getPanelView();
    void setPanelViewHeightChangeCallback(ValueCallback<Integer> valueCallback);
}
