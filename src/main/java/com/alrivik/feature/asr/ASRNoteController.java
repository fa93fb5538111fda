package com.alrivik.feature.asr;

import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;

/**
 * Keeps the note recording (ASRRecordClient) out of the way of other recordings: it is paused when
 * the voice panel starts to record, stopped on logout, and MSG_ASR_RECORED_CHECK_IF_NEED_STOP
 * answers (in msg.obj) whether a note recording is running and so must be stopped first.
 */
public class ASRNoteController extends BaseController {

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_ASR_RECORED_CHECK_IF_NEED_STOP && msg != null) {
            msg.obj = ASRRecordClient.getInstance().isRecording();
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        ASRRecordClient client = ASRRecordClient.getInstance();
        if (what == NotificationDef.N_ON_START_RECORD_FROM_PANEL) {
            client.pauseRecordTask("panel");
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            if (client.isRecording()) {
                client.stopRecordTask();
            }
        }
    }
}
