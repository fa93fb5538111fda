/*
 * Routes two messages into the picture-pick screen: open builds a new PicPickUpWindow and a
 * PicPickUpPresenter around it, links them and pushes the window, while close asks the stored
 * presenter to clear everything. Only one presenter is kept, so each open replaces the previous
 * one and close acts on the newest. Notifications are ignored.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.os.Message;

import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

public class PicPickUpController extends BaseController {
    public static final String ENTER_FROM_TOOL_BOX = "tool_box";
    public static final String ENTER_FROM_LONG_PRESS_MENU = "longpress_menu";
    public static final String ENTER_FROM_PIC_DETAIL = "pic_detail";
    public static final String ENTER_FROM_recommend = "recommend";

    private PicPickUpPresenter mPicPickUpWindowPresenter;

    public PicPickUpController() {
    }

    @Override
    public void onNotification(int i, Message message) {

    }

    @Override
    public void onMessage(int i, Message message) {
        if (MessageDef.MSG_OPEN_PIC_PICK_UP_VIEW == i) {
            // The payload must be a List with the WebViewWrapper at index 0 and the entry source
            // string at index 1; a shorter list or wrong types throw, and a non-List payload is
            // ignored.
            if (message.obj instanceof List) {
                List list = (List) (message.obj);
                WebViewWrapper webViewWrapper = (WebViewWrapper) (list.get(0));
                String enterFrom = (String) (list.get(1));
                createAndOpenPicPickUpView(webViewWrapper, enterFrom);
            }
        } else if (MessageDef.MSG_CLOSE_PIC_PICK_UP_VIEW == i) {
            if (null != mPicPickUpWindowPresenter) {
                mPicPickUpWindowPresenter.clearAll();
            }
        }
    }

    private void createAndOpenPicPickUpView(WebViewWrapper webViewWrapper, String enterFrom) {
        PicPickUpWindow picPickUpWindow = new PicPickUpWindow(getContext(), webViewWrapper, enterFrom);
        mPicPickUpWindowPresenter = new PicPickUpPresenter(picPickUpWindow, getWindowManager());
        // The presenter is attached before the window is pushed, since the window's close, PDF and
        // image handling do nothing while its presenter is null.
        picPickUpWindow.setPresenter(mPicPickUpWindowPresenter);
        getWindowManager().pushWindow(picPickUpWindow, true);
    }
}
