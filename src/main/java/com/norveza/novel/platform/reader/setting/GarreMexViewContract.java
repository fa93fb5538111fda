package com.norveza.novel.platform.reader.setting;

import android.view.View;

/** A panel of the reader's settings menu: its view, and whether it is on screen. */
public interface GarreMexViewContract {

    View getView();

    boolean isShown();
}
