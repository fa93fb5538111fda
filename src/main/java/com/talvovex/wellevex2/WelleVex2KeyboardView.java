package com.talvovex.wellevex2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The space under the panel that follows the soft keyboard's height (WelleVex2PanelLayer resizes
 * it); the function detail widgets are shown in it in place of the keyboard.
 */
public class WelleVex2KeyboardView extends FrameLayout {

    public WelleVex2KeyboardView(Context context) {
        super(context);
    }
}
