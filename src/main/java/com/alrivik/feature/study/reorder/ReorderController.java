package com.alrivik.feature.study.reorder;

import android.os.Message;

import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrPresenter;
import com.alrivik.feature.study.reorder.imagepage.ImagePageMgrWindow;
import com.alrivik.feature.study.reorder.view.ReorderWindow;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;

import reorder.ReorderDataProvider;

/**
 * Takes the page reorder and page management messages (MSG_OPEN_REORDER_WINDOW, MSG_OPEN_PIC_MANAGEMENT_WINDOW, sent with a ReorderDataProvider).
 */
public class ReorderController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        // The page reorder opens the reorder window, its actions followed by a ReorderPresenter; the page
        // management opens the page management window, followed by an ImagePageMgrPresenter.
        if (what == MessageDef.MSG_OPEN_REORDER_WINDOW && msg.obj instanceof ReorderDataProvider) {
            ReorderDataProvider provider = (ReorderDataProvider) msg.obj;
            ReorderPresenter presenter = new ReorderPresenter(getWindowManager(), provider);
            ReorderWindow window = new ReorderWindow(getContext(), provider, presenter);
            window.setWindowCallBacks(presenter);
            getWindowManager().pushWindow(window, true);
        } else if (what == MessageDef.MSG_OPEN_PIC_MANAGEMENT_WINDOW && msg.obj instanceof ReorderDataProvider) {
            ReorderDataProvider provider = (ReorderDataProvider) msg.obj;
            ImagePageMgrPresenter presenter = new ImagePageMgrPresenter(getWindowManager(), provider);
            ImagePageMgrWindow window = new ImagePageMgrWindow(getContext(), provider, presenter, presenter);
            presenter.setWindow(window);
            window.setWindowCallBacks(presenter);
            getWindowManager().pushWindow(window, true);
        }
    }
}
