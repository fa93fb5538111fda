package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/**
 * The file manager shown on its own (FileManagerPresenter.showFileManagerDialog): the Flutter file
 * manager's home page opened over the current window, not embedded in the download window.
 */
public class AiModelConfigManager {

    static final String FILE_MANAGER_URL = "https://www.deeplink.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=home_page";

    private final Context context;

    public AiModelConfigManager(Context context) {
        this.context = context;
    }

    public void show() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, FILE_MANAGER_URL);
    }
}
