package com.alrivik.feature.cameraasset.qieditor;

import android.os.Message;
import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import java.util.Collections;

import app.pdfimage.OrcEditorLauncher;
import imageedit.ImageEditorParams;

/**
 * Opens the image editor for an edit request (MSG_OPEN_IMAGE_EDITOR with the request's
 * {@link ImageEditorParams}). The editor is the web image editor page: the request's image goes
 * to it as a cache entry of its path, with the request's source as the page's entry. A request
 * without an image path opens nothing.
 */
public class ImageEditController extends BaseController {

    @Override
    public void onMessage(int msg, Message message) {
        if (msg != MessageDef.MSG_OPEN_IMAGE_EDITOR || message == null) {
            return;
        }
        if (!(message.obj instanceof ImageEditorParams)) {
            return;
        }
        ImageEditorParams params = (ImageEditorParams) message.obj;
        String imagePath = params.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry();
        entry.path = imagePath;
        entry.id = imagePath;
        OrcEditorLauncher.INSTANCE.openImageEditor(Collections.singletonList(entry), null, params.getSource());
        // The request has been handed to the editor page.
        message.obj = null;
    }

    @Override
    public void onNotification(int msg, Message message) {
    }
}
