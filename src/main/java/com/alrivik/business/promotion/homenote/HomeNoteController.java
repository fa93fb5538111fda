/*
 * Answers only the create-home-note message: it builds a NoteView on the controller's context and
 * hands it to the ValueCallback carried in msg.obj.
 */
package com.alrivik.business.promotion.homenote;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.ui.base.controller.AbstractController;
import com.ucweb.common.util.msg.MessageDef;

/**
 * Makes the home note view: MSG_CREATE_HOME_NOTE_VIEW carries a ValueCallback that receives the
 * new view.
 */
public class HomeNoteController extends AbstractController {

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(int what, Message msg) {
        // Other message ids, a null message, or a payload that is not a ValueCallback create no
        // view at all.
        if (what != MessageDef.MSG_CREATE_HOME_NOTE_VIEW || msg == null || !(msg.obj instanceof ValueCallback)) {
            return;
        }
        NoteView view = new NoteView(getContext());
        ((ValueCallback<NoteView>) msg.obj).onReceiveValue(view);
    }
}
