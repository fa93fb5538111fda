package com.meltabex.fileviewer;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.office.OfficeProxy;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import appcontext.AppContextHolder;
import fileviewer.FileViewerParams;
import messaging.MessageBus;
import route.RouteBuilder;

/**
 * Opens the export file viewer (MSG_OPEN_EXPORT_FILE_VIWER with the {@link FileViewerParams} of
 * the exported files). A {@link RouteBuilder} with a viewer page url opens that page; otherwise
 * the first exported file opens in the document viewer, with the params as its stats.
 */
public class SKExportFileViewerController extends BaseController {

    @Override
    public void onMessage(int msg, Message message) {
        if (msg != MessageDef.MSG_OPEN_EXPORT_FILE_VIWER || message == null
                || !(message.obj instanceof FileViewerParams)) {
            return;
        }
        FileViewerParams params = (FileViewerParams) message.obj;
        if (params instanceof RouteBuilder && !TextUtils.isEmpty(((RouteBuilder) params).getUrl())) {
            WebWindowParams windowParams = new WebWindowParams();
            windowParams.url = ((RouteBuilder) params).getUrl();
            windowParams.loadFromWhere = WebWindowParams.LOAD_FROM_WEB;
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, windowParams);
            return;
        }
        List<String> files = params.getFiles();
        if (files.isEmpty() || TextUtils.isEmpty(files.get(0))) {
            return;
        }
        Context context = params.getContext() != null ? params.getContext() : AppContextHolder.getContext();
        Map<String, Object> statParams = new HashMap<>(params.getParams());
        OfficeProxy.openFile(context, files.get(0), statParams, null);
    }

    @Override
    public void onNotification(int msg, Message message) {
    }
}
