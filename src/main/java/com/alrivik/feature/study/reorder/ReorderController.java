package com.alrivik.feature.study.reorder;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;

/**
 * Takes the page reorder and page management messages (MSG_OPEN_REORDER_WINDOW, MSG_OPEN_PIC_MANAGEMENT_WINDOW, sent with a ReorderDataProvider).
 */
public class ReorderController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        // The page reorder window (ReorderWindow / ImagePageMgrWindow) needs a ReorderActionListener / ImageMgrPresenter the tree does not hold, so the message is taken and nothing opens.
    }
}
