package com.alrivik.feature.study.edit.result.test;

import android.os.Message;

import com.alrivik.ui.base.controller.AbstractController;

/**
 * Takes the paper edit test message (PageEventIds.OPEN_PAPER_EDIT_TEST).
 */
public class CyleRioTestWindowController extends AbstractController {

    @Override
    public void onMessage(int what, Message msg) {
        // No paper edit test window stands in the tree, so the message is taken and nothing opens.
    }
}
