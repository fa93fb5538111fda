/*
 * Reader host that also exposes the settings view, the main, root and header-aligned views, and
 * whether the auto menu is shown.
 */
package com.norveza.novel.platform.reader.view;

import android.view.View;

import com.norveza.novel.platform.reader.setting.IGarreMexView;

import readerhost.ReaderHost;

public interface ReaderViewHost extends ReaderHost {
    IGarreMexView getSettingView();

    View getView();

    View getExtensionViewAlignHeader();

    View getRootView();

    boolean isAutoMenuShow();

    interface ViewCallback {
        void notifyDone();
    }
}
