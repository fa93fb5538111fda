/*
 * A window that shows UBox documents as layers. setConfig builds a document view from the config,
 * paints it light grey and adds it, and a null config is ignored.
 */
package com.alrivik.base.ubox.window;

import android.content.Context;

import com.uc.ubox.samurai.NormalSADocument;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import ubox.UBoxConfig;

/**
 * 提供了一个可以添加多个View的容器。
 */
public class UBoxWindow extends AbsWindow {

    public UBoxWindow(Context context) {
        super(context);
        setWindowNickName("UBoxWindow");
    }

    /**
     * Each non-null call adds one more layer, and nothing here removes the layers added before.
     */
    public void setConfig(UBoxConfig config) {
        if (config != null) {
            Context context = getContext();
            NormalSADocument normalSADocument = new NormalSADocument(context, config);
            normalSADocument.setBackgroundColor(0xfff8f8f8);
            addLayer(normalSADocument);
        }
    }

}
